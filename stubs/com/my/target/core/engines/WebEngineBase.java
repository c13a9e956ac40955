// Stand-in for the ad library's web engine base: shows the ad's HTML page in a web view whose
// id is anchorId. The page reports through the script object "ad": ad.onDisplay("id1,id2") for
// the banners it shows and ad.onClick(url) for a click (an empty url uses the banner's own link).
package com.my.target.core.engines;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public abstract class WebEngineBase extends EngineBase {

	protected final int anchorId = View.generateViewId();
	protected WebView webView;

	public WebEngineBase(ViewGroup container, Context context) {
		super(container, context);
	}

	public void initView() {
		webView = new WebView(context);
		webView.setId(anchorId);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	protected void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PageBridge(), "ad");
	}

	protected void initWebClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				onBannerShow();
			}
		});
	}

	protected void attachView(ViewGroup content, ViewGroup.LayoutParams params) {
		content.addView(webView, params);
	}

	/**
	 * Loads the page of the given slot: the custom HTML, after a script that names the slot and
	 * the engine's type.
	 */
	protected void loadData(String slotId, String mimeType, String encoding) {
		String page = "<script>var adSlot=" + JSONObject.quote(slotId) + ",adType=" + JSONObject.quote(getType())
				+ ";</script>" + getCustomHtml();
		webView.loadDataWithBaseURL(null, page, mimeType, encoding, null);
	}

	@Override
	public void onDestroy() {
		onBannerHide();
		webView.destroy();
	}

	protected abstract void onStart();

	protected abstract void onStop();

	protected abstract void handleClose(String url);

	protected abstract void handleClick(String url, String ormaid);

	protected abstract void handleUrls(String[] bannerIds);

	protected abstract void onBannerShow();

	protected abstract void onBannerHide();

	protected abstract String getType();

	protected abstract JSONObject getCustomParams();

	protected abstract String getCustomHtml();

	/**
	 * The page's calls arrive on the web view's thread and are handed to the main thread.
	 */
	public final class PageBridge {

		@JavascriptInterface
		public void onDisplay(final String bannerIds) {
			container.post(new Runnable() {
				@Override
				public void run() {
					handleUrls(bannerIds.split(","));
				}
			});
		}

		@JavascriptInterface
		public void onClick(final String url) {
			container.post(new Runnable() {
				@Override
				public void run() {
					handleClick(url, url);
				}
			});
		}
	}
}
