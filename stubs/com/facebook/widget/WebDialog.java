/*
 * Each builder supplies a title, a text built from its parameters and a send step; build() turns
 * these into an alert dialog whose buttons answer the listener.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Graph;
import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Stand-in for the Facebook SDK's web dialogs: a plain dialog that shows what will be sent, with
 * Send and Cancel. Send stores the post or the app request in the in-process {@link Graph} and
 * answers its id; Cancel answers a {@link FacebookOperationCanceledException}.
 */
public class WebDialog {
    private final AlertDialog mDialog;

    private WebDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    abstract static class Builder<T extends Builder<T>> {
        final Context mContext;
        final Bundle mParameters;
        private OnCompleteListener mListener;

        /**
         * The session is ignored here, whereas the SDK uses its access token for the dialog's web
         * request.
         */
        Builder(Context context, Session session, Bundle parameters) {
            mContext = context;
            mParameters = parameters;
        }

        @SuppressWarnings("unchecked")
        public T setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return (T) this;
        }

        abstract String title();

        abstract String text() throws JSONException;

        abstract Bundle send() throws JSONException;

        public WebDialog build() {
            String text;
            try {
                text = text();
            } catch (JSONException e) {
                text = e.getMessage();
            }
            return new WebDialog(new AlertDialog.Builder(mContext).setTitle(title()).setMessage(text)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                mListener.onComplete(send(), null);
                            } catch (JSONException e) {
                                mListener.onComplete(null, new FacebookException(e.getMessage()));
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mListener.onComplete(null, new FacebookOperationCanceledException("Dialog canceled"));
                        }
                    }).create());
        }
    }

    /**
     * Posts to the wall of the user, or of the friend named by "to".
     */
    public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters);
        }

        @Override
        String title() {
            return "Post";
        }

        @Override
        String text() throws JSONException {
            StringBuilder text = new StringBuilder();
            for (String key : mParameters.keySet()) {
                Object value = mParameters.get(key);
                text.append(key).append(": ").append("to".equals(key) ? Graph.nameOf((String) value)
                        : value instanceof String ? value : "(image)").append('\n');
            }
            return text.toString();
        }

        @Override
        Bundle send() throws JSONException {
            Bundle values = new Bundle();
            values.putString("post_id", Graph.add("feed", mParameters, null));
            return values;
        }
    }

    /**
     * Sends an app request to the friends named by "to", or else to every friend (with the
     * filter "app_non_users", to those who have not installed the app).
     */
    public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters);
        }

        private List<String> recipients() throws JSONException {
            String to = mParameters.getString("to");
            // With no "to", the recipients come from the stored friend list without offering any
            // choice, unlike the SDK dialog, where the user picks the friends.
            return to != null ? Arrays.asList(to.split(","))
                    : Graph.friendIds("app_non_users".equals(mParameters.getString("filters")));
        }

        @Override
        String title() {
            return "Send request";
        }

        @Override
        String text() throws JSONException {
            StringBuilder text = new StringBuilder(mParameters.getString("message")).append("\nTo:");
            for (String id : recipients()) {
                text.append("\n").append(Graph.nameOf(id));
            }
            return text.toString();
        }

        @Override
        Bundle send() throws JSONException {
            List<String> recipients = recipients();
            Bundle values = new Bundle();
            values.putString("request", Graph.add("apprequest", mParameters, recipients));
            for (int i = 0; i < recipients.size(); i++) {
                values.putString("to[" + i + "]", recipients.get(i));
            }
            return values;
        }
    }
}
