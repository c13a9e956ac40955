/*
 * Runs an OAuth authorization-code login in a translucent dialog that hosts a WebView. The page
 * first loads the authorize URL. WebClient catches the first navigation to the redirect URL and
 * calls getTokens. getTokens reads the code and, on a background thread, POSTs it with Basic
 * client credentials to the token endpoint, then POSTs the access token to the check endpoint to
 * fill in user info. dismissFromBackground then moves dismiss onto the main looper. dismiss
 * reports success or error to the listener once, then clears it.
 */
package com.my.mcsocial;

import android.graphics.Bitmap;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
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

import java.io.IOException;

import org.json.JSONException;

/**
 * Internal class to show My.com Authorisation dialog
 */
class MCSMyComDialog extends Dialog {
	private static final String AUTHORIZE_URL = "https://account.my.com/oauth2/";
	private static final String TOKEN_URL = "https://o2-ac.my.com/token";
	/**
	 * Called after the token exchange, with the new access token, to fetch the user info.
	 */
	private static final String CHECK_TOKEN_URL = "https://o2-ac.my.com/check";

	/*
	 * My.com API Params
	 */
	final String mClientId;
	final String mClientSecret;
	final String mRedirectUrl;
	/*
	 * Layout items
	 */
	private static final LinearLayout.LayoutParams MATCH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);	
	private WebView mWebView;
	/*
	 * Internal
	 */
	private OrientationEventListener mOrientationListener;
	/**
	 * Bound to the main looper so that work posted from the background thread can touch the
	 * dialog's views.
	 */
	private final Handler mHandler;
	/*
	 * Result
	 */
	MCSMyComAuthInfo mAuthInfo;
	MCSocialException mError;
	private LoginListener mListener;

	interface LoginListener {
		void onSuccess(MCSMyComAuthInfo authInfo);
		void onError(MCSocialException e);
	}
	MCSMyComDialog setListener(LoginListener listener) {
		mListener = listener;
		return this;
	}

	static class WebClient extends WebViewClient {
		final MCSMyComDialog dialog;
		/**
		 * Keeps getTokens to one call even when both shouldOverrideUrlLoading and onPageStarted
		 * see the redirect.
		 */
		private boolean mCallbackProcessed;

		WebClient(MCSMyComDialog dialog) {
			this.dialog = dialog;
		}

		private boolean checkCallbackUrl(WebView view, String url) {
			// Prefix match, so the redirect URL with any query string appended, such as
			// "?code=...", still matches.
			if (!mCallbackProcessed && url.startsWith(dialog.mRedirectUrl)) {
				mCallbackProcessed = true;
				view.loadUrl("about:blank");
				dialog.getTokens(url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			if (!checkCallbackUrl(webview, url)) {
				super.onPageStarted(webview, url, favicon);
			}
		}

		@Override
		public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
			// Clearing mAuthInfo makes dismiss take the error branch.
			dialog.mError = new MCSocialException(errorCode, description);
			dialog.mAuthInfo = null;
			dialog.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return checkCallbackUrl(view, url);
		}
	}

	MCSMyComDialog(Context context, String clientId, String clientSecret, String redirectUrl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mClientId = clientId;
		mClientSecret = clientSecret;
		mRedirectUrl = redirectUrl;
		// Uses the context's main looper instead of the current thread's, so posted runnables run
		// on the UI thread whichever thread creates the dialog.
		mHandler = new Handler(context.getMainLooper());
	}

	final void calculatePadding(View root) {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		Point size = MCSUtils.getDisplaySize(display);
		if (size.y > size.x) { // portrait orientation
			int h = (int)(size.x * 0.05);
			root.setPadding(h, h, h, h);					
		} else { // landscape
			int w = (int)(size.y * 0.05);
			int h = (int)(size.y * 0.01);
			root.setPadding(w, h, w, h);
		}
	}

	/**
	 * getTokens finishes on a background thread, while dismiss changes the window and the WebView,
	 * so it is posted to the main thread.
	 */
	final void dismissFromBackground() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();	
			} 
		});
	}

	/**
	 * Load My.com authorization page to get an auth code
	 */
	private void getAuthCode() {
		MCSUrl url = new MCSUrl(AUTHORIZE_URL);
		url.addParam("client_id", mClientId);
		// With response_type code, the redirect carries a short-lived code rather than a token,
		// and getTokens exchanges it.
		url.addParam("response_type", "code");
		url.addParam("redirect_uri", mRedirectUrl);
		mWebView.loadUrl(url.build());
	}

	/* 
	 * Get tokens
	 */
	final void getTokens(String callbackUrl) {
		// Read on the calling thread before the background work starts; it is null if the redirect
		// has no "code" parameter.
		final String code = Uri.parse(callbackUrl).getQueryParameter("code");
		MCSThreadUtil.invokeInBackground(new Runnable() {
			public void run() {
				try {
					// Base64 of "clientId:clientSecret" in UTF-8, for example "abc:xyz". NO_WRAP
					// keeps the header on one line.
					String auth = "Basic " + Base64.encodeToString((mClientId + ":" + mClientSecret).getBytes("UTF-8"), Base64.NO_WRAP);
					// Request time in whole seconds, taken before the POST and passed to
					// setTokenInfo with the response.
					long time = System.currentTimeMillis() / 1000;
					String body = "grant_type=authorization_code&code="+ code;
					String response = MCSHttpRequest.post(TOKEN_URL, body, auth);
					// A new object is created per exchange. If parsing fails partway, the catch
					// blocks set it back to null so that dismiss does not report a half-filled
					// result.
					mAuthInfo = new MCSMyComAuthInfo();
					mAuthInfo.setTokenInfo(response, time);
					body = "access_token=" + mAuthInfo.accessToken();
					// The same Basic client credentials are sent again with the access token.
					response = MCSHttpRequest.post(CHECK_TOKEN_URL, body, auth);
					mAuthInfo.setUserInfo(response);
				} catch (IOException e) {
					MCSLog.i("Fail to send request to My.com auth server: %s", e.getMessage());
					mError = new MCSocialException(e);
					mAuthInfo = null;
				} catch (JSONException e) {
					MCSLog.error("Fail to parse JSON-response from My.com auth server", e);
					mError = new MCSocialException(e);
					mAuthInfo = null;
				}
				// This runs on success and on failure, so the listener gets an outcome unless the
				// dialog was already dismissed.
				dismissFromBackground();
			}			
		});
	}

	private void setUpWebView(ViewGroup root) {
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new WebClient(this));
		mWebView.getSettings().setJavaScriptEnabled(true);
		MCSUtils.setWebViewSavePassword(mWebView, false);
		mWebView.setLayoutParams(MATCH);
		root.addView(mWebView);		
	}

	@Override
	public void dismiss() {
		// Closes the window first, then stops loading and turns off the orientation listener, so
		// padding is no longer recalculated for a closed dialog.
		super.dismiss();	
		mWebView.stopLoading();
		mOrientationListener.disable();
		if (mListener != null) {
			if (mAuthInfo != null) {
				mListener.onSuccess(mAuthInfo);
			} else {
				if (mError == null) mError = new MCSUserCancelException();
				mListener.onError(mError);				
			}
			// Only the first dismiss reports: a token exchange ending after a cancel or a page
			// error finds no listener.
			mListener = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Build layout
		final LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		setUpWebView(root);
		calculatePadding(root);
		setContentView(root);
		// Setup orientation listener
		mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_UI) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Recomputes padding from the current display size whenever the sensor reports a
				// new angle.
				calculatePadding(root);
			}
		};
		mOrientationListener.enable();
		// Runs last, because it loads into the WebView that setUpWebView created above.
		getAuthCode();
	}
}
