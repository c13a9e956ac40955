/*
 * Runs an OAuth implicit-grant login inside a translucent, full-screen dialog that hosts a
 * WebView. onCreate builds the layout, starts an orientation listener that keeps the padding in
 * step with the screen, and loads the authorize page. WebClient watches every navigation for the
 * callback URL. On the first match it blanks the page and passes the URL to getAccessToken, which
 * parses the auth info and dismisses the dialog. A page load error also dismisses it. dismiss
 * reports to the listener set by setListener: success when auth info exists, otherwise the stored
 * error or a user-cancel exception.
 */
package com.my.mcsocial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Internal class to show Mail.ru Authorisation dialog
 */
class MCSMailRuDialog extends Dialog {
	/**
	 * clearCookie also uses this origin to read and overwrite cookies, so the login page and the
	 * cookie reset refer to the same site.
	 */
	private static final String AUTHORIZE_DOMAIN = "https://connect.mail.ru";
	private static final String AUTHORIZE_URL = AUTHORIZE_DOMAIN + "/oauth/authorize";
	/**
	 * Matched as a prefix, so any navigated URL that begins with this string counts as the
	 * callback, whatever query or fragment follows.
	 */
	private static final String CALLBACK_URL = "http://connect.mail.ru/oauth/success.html";

	/*
	 * Mail.Ru API Params
	 */
	private final String mClientId;
	/*
	 * Layout items
	 */
	private static final LinearLayout.LayoutParams MATCH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);	
	private WebView mWebView;
	/*
	 * Internal
	 */
	private OrientationEventListener mOrientationListener; 
	/*
	 * Result
	 */
	MCSMailRuAuthInfo mAuthInfo;
	/**
	 * Set only by a page load error; when both this and mAuthInfo are null, dismiss reports a
	 * user-cancel exception instead.
	 */
	MCSocialException mError;
	private LoginListener mListener;

	interface LoginListener {
		void onSuccess(MCSMailRuAuthInfo authInfo);
		void onError(MCSocialException e);
	}
	MCSMailRuDialog setListener(LoginListener listener) {
		mListener = listener;
		return this;
	}

	static class WebClient extends WebViewClient {
		final MCSMailRuDialog dialog;
		/**
		 * The same redirect can reach both shouldOverrideUrlLoading and onPageStarted, and this
		 * flag keeps getAccessToken to one call per client.
		 */
		private boolean mCallbackProcessed;

		WebClient(MCSMailRuDialog dialog) {
			this.dialog = dialog;
		}

		private boolean checkCallbackUrl(WebView view, String url) {
			if (!mCallbackProcessed && url.startsWith(CALLBACK_URL)) {
				mCallbackProcessed = true;
				// Replaces the callback page with a blank one, so the redirect target is not shown
				// in the dialog.
				view.loadUrl("about:blank");
				dialog.getAccessToken(url);
				// From shouldOverrideUrlLoading, true stops the WebView loading the URL; from
				// onPageStarted, it skips the super call.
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
			dialog.mError = new MCSocialException(errorCode, description);
			dialog.mAuthInfo = null;
			dialog.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return checkCallbackUrl(view, url);
		}
	}

	public MCSMailRuDialog(Context context, String clientId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mClientId = clientId;
	}

	/**
	 * Padding is a share of the shorter side. Portrait 1080x1920 gives 54 on every side; landscape
	 * 1920x1080 gives 54 left and right and 10 top and bottom.
	 */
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
	 * Clear Mail.ru Cookies.
	 */
	static void clearCookie(Context context) {
		// createInstance has to run before CookieSyncManager.getInstance is called below.
		CookieSyncManager.createInstance(context);					
		CookieManager cookieManager = CookieManager.getInstance(); 
		String cookie = cookieManager.getCookie(AUTHORIZE_DOMAIN);
		if (cookie != null && cookie.length() > 0) {
			// Each "name=value" pair is rewritten as "name=" with an empty value. For "a=1; b=2"
			// this sets "a=" and then "b=", and trim removes the space after the semicolon.
			String[] parts = cookie.split(";");
			for (String s : parts) {
				String[] pair = s.split("=");
				cookieManager.setCookie(AUTHORIZE_DOMAIN, pair[0].trim() + "=");
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Get Mail.Ru Access Token from callback URL
	 */
	final void getAccessToken(String url) {
		// A null result from the parser leaves mAuthInfo null, so dismiss then reports a cancel
		// rather than success.
		mAuthInfo = MCSMailRuAuthInfo.fromSuccessUrl(url);
		dismiss();
	}
	
	private void requestToken() {
		MCSUrl url = new MCSUrl(AUTHORIZE_URL);
		url.addParam("client_id", mClientId);
		// With response_type token, the authorize server puts the token straight into the redirect
		// URL, so no separate token request is needed.
		url.addParam("response_type", "token");
		url.addParam("redirect_uri", CALLBACK_URL);
		url.addParam("display", "mobile");
		url.addParam("scope", "stream guestbook");
		mWebView.loadUrl(url.build());
	}

	@SuppressLint("SetJavaScriptEnabled")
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
		// Needs onCreate to have run, because it uses mWebView and mOrientationListener. Disabling
		// the listener stops padding updates after the window closes.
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
				calculatePadding(root);
			}
		};
		mOrientationListener.enable();
		// Must come after setUpWebView, because it loads into mWebView.
		requestToken();
	}
}
