/*
 * Runs the Twitter OAuth login inside a translucent full-window dialog. onCreate builds a padded
 * vertical layout holding a WebView, then asks for a request token on a background thread and
 * loads its authorization URL. When the WebView meets a URL starting with the callback URL, the
 * client blanks the page and trades the oauth_verifier for an access token in the background. A
 * token, an error or the user closing the dialog all end in dismiss(), which reports mAccessToken
 * or mError to the listener. An orientation listener recomputes the padding while the dialog is
 * up.
 */
package com.my.mcsocial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Login dialog that hosts a WebView. The first dismiss() reports to the listener: success if
 * mAccessToken is set, otherwise mError, or a user-cancel exception if no error was recorded.
 */
class MCSTwitterDialog extends Dialog {

    /**
     * One shared static params object that makes the WebView fill its parent layout.
     */
    private static final LinearLayout.LayoutParams MATCH = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Bound to the context's main looper, so background runnables can call dismiss() on the UI
     * thread.
     */
    private final Handler mHandler;

    WebView mWebView;
    private LoginListener mListener;
    private OrientationEventListener mOrientationListener;

    /**
     * Built once in the constructor from the consumer key and secret. getRequestToken and
     * getAccessToken both use this instance, so the request token obtained first is there when the
     * verifier is exchanged.
     */
    final Twitter mTwitter;
    /**
     * Prefix that WebClient matches against each loading URL to spot the redirect back from
     * authorization.
     */
    final String mCallbackUrl;

    /**
     * Written on a background thread after a verifier exchange succeeds; dismiss() reports success
     * whenever it is non-null.
     */
    AccessToken mAccessToken;
    /**
     * Set from background failures or WebView load errors, and read by dismiss() when there is no
     * token.
     */
    MCSocialException mError;

    public MCSTwitterDialog(Context context, String appKey, String appSecret, String callbackUrl) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mHandler = new Handler(context.getMainLooper());
        mTwitter = getSyncTwitter(appKey, appSecret);
        mCallbackUrl = callbackUrl;
    }

    MCSTwitterDialog setListener(LoginListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * In portrait (height greater than width) every side gets 5% of the width: 1080x1920 gives 54
     * px. Otherwise, including a square display, the sides get 5% and top and bottom 1% of the
     * height: 1920x1080 gives 54 and 10 (10.8 truncated).
     */
    void calculatePadding(View container) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = MCSUtils.getDisplaySize(display);
        if (size.y > size.x) {
            int padding = (int) (size.x * 0.05);
            container.setPadding(padding, padding, padding, padding);
        } else {
            int horizontal = (int) (size.y * 0.05);
            int vertical = (int) (size.y * 0.01);
            container.setPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    /**
     * dismiss() touches views and the listener, so callers on worker threads go through the
     * main-thread handler.
     */
    void dismissFromBackground() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * If oauth_verifier is missing or empty, neither field is set and dismiss() reports a user
     * cancel. For example "...?oauth_token=t&oauth_verifier=abc" exchanges "abc".
     */
    void getAccessToken(final String callbackUrl) {
        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(callbackUrl);
                String verifier = uri.getQueryParameter("oauth_verifier");
                if (verifier != null && verifier.length() > 0) {
                    try {
                        mAccessToken = mTwitter.getOAuthAccessToken(verifier);
                    } catch (TwitterException ex) {
                        mError = MCSocialException.fromTwitter(ex);
                    }
                }
                // Runs after success, failure or a missing verifier alike, so each callback
                // redirect closes the dialog.
                dismissFromBackground();
            }
        });
    }

    /**
     * The network call runs off the UI thread. On success only the page load is posted and the
     * dialog stays open; on failure the error is stored and the dialog closed.
     */
    private void getRequestToken() {
        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = mTwitter.getOAuthRequestToken(mCallbackUrl).getAuthorizationURL();
                    postLoadUrl(url);
                } catch (TwitterException ex) {
                    mError = MCSocialException.fromTwitter(ex);
                    dismissFromBackground();
                }
            }
        });
    }

    private Twitter getSyncTwitter(String appKey, String appSecret) {
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setDebugEnabled(true)
                .setOAuthConsumerKey(appKey)
                .setOAuthConsumerSecret(appSecret);
        TwitterFactory factory = new TwitterFactory(cb.build());
        return factory.getInstance();
    }

    /**
     * Called from a worker thread, so the load is queued on the WebView's own thread.
     */
    void postLoadUrl(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * JavaScript is on and password saving is turned off through MCSUtils; the view fills the
     * given layout.
     */
    private void setUpWebView(ViewGroup content) {
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        MCSUtils.setWebViewSavePassword(mWebView, false);
        mWebView.setLayoutParams(MATCH);
        content.addView(mWebView);
    }

    /**
     * Expects onCreate to have run, since mWebView and mOrientationListener are used unchecked. A
     * stored token wins over any stored error.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mWebView.stopLoading();
        mOrientationListener.disable();
        if (mListener != null) {
            if (mAccessToken != null) {
                MCSTwitterAuthInfo info = MCSTwitterAuthInfo.fromAccessToken(mAccessToken);
                mListener.onSuccess(info);
            } else {
                if (mError == null) {
                    mError = new MCSUserCancelException();
                }
                mListener.onError(mError);
            }
            // Told once: a later dismiss, such as the token request's after the user closed the
            // dialog, reports nothing.
            mListener = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // The window resizes when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        setUpWebView(contentView);
        calculatePadding(contentView);
        setContentView(contentView);
        mOrientationListener = new MCSTwitterDialog.OrientationEventListenerImpl(getContext(), SensorManager.SENSOR_DELAY_UI, contentView);
        mOrientationListener.enable();
        // Started last, because postLoadUrl needs mWebView, which setUpWebView has just created.
        getRequestToken();
    }

    /**
     * Called on each sensor reading, not only on rotation. calculatePadding reads the current
     * display size, so the padding changes only once the display has actually rotated.
     */
    private class OrientationEventListenerImpl extends OrientationEventListener {
        private final LinearLayout content;

        OrientationEventListenerImpl(Context context, int rate, LinearLayout content) {
            super(context, rate);
            this.content = content;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            calculatePadding(content);
        }
    }

    class WebClient extends WebViewClient {

        /**
         * Makes sure the token exchange starts once, since both shouldOverrideUrlLoading and
         * onPageStarted can see the same callback URL.
         */
        private boolean mCallbackProcessed;

        /**
         * Returns true only for the first URL that starts with the callback prefix. Later matches
         * fall through as ordinary pages.
         */
        private boolean checkCallbackUrl(WebView view, String url) {
            boolean processed = false;
            if (!mCallbackProcessed && url.startsWith(mCallbackUrl)) {
                mCallbackProcessed = true;
                processed = true;
                // Replaces the callback page in the view before the token exchange begins.
                view.loadUrl("about:blank"); //Stop loading
                getAccessToken(url);
            }
            return processed;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The superclass hook runs only for pages that are not the handled callback.
            if (!checkCallbackUrl(view, url)) {
                super.onPageStarted(view, url, favicon);
            }
        }

        /**
         * Any load error stores its code and description and clears the token, so dismiss()
         * reports this error. This hook runs on the UI thread, so dismiss is called directly.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mError = new MCSocialException(errorCode, description);
            mAccessToken = null;
            dismiss();
        }

        /**
         * Returning true for the callback keeps the WebView from loading it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return checkCallbackUrl(view, url);
        }
    }

    /**
     * Gets at most one of its two methods per dialog, from the first dismiss() on the main thread.
     */
    interface LoginListener {
        void onError(MCSocialException error);

        void onSuccess(MCSTwitterAuthInfo authInfo);
    }
}
