// Stand-in for the Odnoklassniki SDK's client, working in-process: a plain sign-in dialog, the
// tokens it gives (kept in memory; an access token lasts LIFETIME ms on Android's clock and is
// renewed with the refresh token), and API calls by method name answered as JSON from
// people.json ("me", the signed-in user's "friends" and every user's profile). A call with no
// valid access token answers error 102.
package ru.ok.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Odnoklassniki {
    static final long LIFETIME = 30 * 60 * 1000L;
    private static JSONObject sData;

    final String mAppId;
    private volatile OkTokenRequestListener mListener;
    private volatile String mAccessToken;
    private volatile String mRefreshToken;
    private volatile long mExpires;
    private int mLastPostId;

    private Odnoklassniki(String appId) {
        mAppId = appId;
    }

    /**
     * This stub ignores secretKey and publicKey and keeps only appId, unlike the Odnoklassniki
     * SDK, which uses its keys when signing API calls.
     */
    public static Odnoklassniki createInstance(Context context, String appId, String secretKey, String publicKey) {
        return new Odnoklassniki(appId);
    }

    /** Sets the listener of sign-in and refresh results. */
    public void setTokenRequestListener(OkTokenRequestListener listener) {
        mListener = listener;
    }

    /** Removes the listener. */
    public void removeTokenRequestListener() {
        mListener = null;
    }

    /** Whether a token is kept. */
    public boolean hasAccessToken() {
        return mAccessToken != null;
    }

    public String getCurrentAccessToken() {
        return mAccessToken;
    }

    /** Shows the sign-in dialog on the activity; allow gives the tokens. */
    public void requestAuthorization(Activity activity, boolean oauthOnly, String... scopes) {
        final OkTokenRequestListener listener = mListener;
        // This stub asks with a plain dialog and ignores oauthOnly, unlike the Odnoklassniki SDK,
        // which signs in through an OAuth page in the Odnoklassniki app or a web view and returns
        // a token issued by the server.
        new AlertDialog.Builder(activity)
                .setTitle("Odnoklassniki")
                .setMessage("Allow application " + mAppId + " access: " + TextUtils.join(", ", scopes) + "?")
                .setPositiveButton("Allow", (dialog, which) -> {
                    mRefreshToken = UUID.randomUUID().toString();
                    listener.onSuccess(renew());
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    private String renew() {
        mExpires = SystemClock.elapsedRealtime() + LIFETIME;
        return mAccessToken = UUID.randomUUID().toString();
    }

    /** Renews the access token with the refresh token and tells the listener. */
    public void refreshToken(Context context) {
        OkTokenRequestListener listener = mListener;
        if (mRefreshToken == null) {
            listener.onError();
        } else {
            listener.onSuccess(renew());
        }
    }

    /** Forgets the tokens. */
    public void clearTokens(Context context) {
        mAccessToken = null;
        mRefreshToken = null;
    }

    public String request(String method, String httpMethod) {
        return request(method, new HashMap<String, String>(), httpMethod);
    }

    /** Invites the signed-in user's friends among the uids; the others are listed under "errors". */
    public String inviteFriends(Collection<String> uids, String message, String... devices) {
        try {
            JSONObject error = sessionError();
            if (error != null) {
                return error.toString();
            }
            JSONArray friends = data().getJSONArray("friends");
            JSONArray errors = new JSONArray();
            for (String uid : uids) {
                int i = 0;
                while (i < friends.length() && !friends.getString(i).equals(uid)) {
                    i++;
                }
                if (i == friends.length()) {
                    errors.put(new JSONObject().put("uid", uid).put("error_code", 100));
                }
            }
            return new JSONObject().put("count", uids.size() - errors.length()).put("errors", errors).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This stub never reaches the network and ignores httpMethod: it answers from the bundled
     * people.json and a local post counter, unlike the Odnoklassniki SDK, which sends the call
     * over HTTP to the Odnoklassniki API.
     */
    public String request(String method, Map<String, String> params, String httpMethod) {
        try {
            JSONObject error = sessionError();
            if (error != null) {
                return error.toString();
            }
            JSONObject data = data();
            switch (method) {
                case "users.getCurrentUser":
                    return user(data.getString("me")).toString();
                case "friends.get":
                    return data.getJSONArray("friends").toString();
                case "users.getInfo":
                    JSONArray users = new JSONArray();
                    for (String uid : params.get("uids").split(",")) {
                        JSONObject user = user(uid);
                        if (user != null) {
                            users.put(user);
                        }
                    }
                    return users.toString();
                case "share.addLink":
                    synchronized (this) {
                        return new JSONObject().put("object_id", String.valueOf(++mLastPostId)).toString();
                    }
                default:
                    return new JSONObject().put("error_code", 3).put("error_msg", "METHOD : Method " + method + " does not exist").toString();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject sessionError() throws JSONException {
        return mAccessToken != null && SystemClock.elapsedRealtime() < mExpires ? null
                : new JSONObject().put("error_code", 102).put("error_msg", "PARAM_SESSION_EXPIRED : Session expired");
    }

    private static JSONObject user(String uid) throws JSONException {
        JSONArray users = data().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("uid").equals(uid)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    static synchronized JSONObject data() throws JSONException {
        if (sData == null) {
            sData = new JSONObject(new Scanner(Odnoklassniki.class.getResourceAsStream("people.json"), "UTF-8")
                    .useDelimiter("\\A").next());
        }
        return sData;
    }
}
