/*
 * Shows an HTML interstitial in a web view, with a close button laid over it in a full-size
 * layout. The constructor builds the views, sets up the web view and its client, and loads the
 * page only when the facade has a slot id. Web callbacks pass clicks and display URLs to the
 * facade, and close or click events to the engine listener. The close button stays hidden until
 * the banner's close delay passes. That delay is kept as an absolute deadline, so a resume can
 * finish the wait.
 */
package com.my.target.core.engines;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.my.target.core.Logger;
import com.my.target.core.facades.InterstitialHtmlAd;
import com.my.target.core.models.banners.FullscreenBanner;
import com.my.target.core.resources.BitmapResources;
import com.my.target.core.ui.views.controls.IconButton;
import com.my.target.nativeads.models.ImageData;

import org.json.JSONObject;

public final class FullscreenEngine extends WebEngineBase {

	EngineListener listener;

	IconButton closeButton;

	private FullscreenBanner banner;
	private final InterstitialHtmlAd facade;

	private RelativeLayout.LayoutParams buttonLayoutParams;

	private final Runnable closeRunnable = new CloseTimerRunnable(this);

	private long closeTimeMillis;

	public FullscreenEngine(InterstitialHtmlAd facade, ViewGroup container,
	                        Context context) {
		super(container, context);

		this.facade = facade;

		initView();

		initWebView();

		initWebClient();

		if (facade.getSlotId() != null) {
			Logger.log("load page");
			loadData(facade.getSlotId(), "text/html", "utf-8");
		}
	}

	/**
	 * Removes any pending close callback first, so only one is ever queued. It also records the
	 * deadline as wall-clock time for onResume.
	 */
	private void scheduleClose(long interval) {
		container.removeCallbacks(closeRunnable);
		closeTimeMillis = System.currentTimeMillis() + interval;
		container.postDelayed(closeRunnable, interval);
	}

	@Override
	public final void stopCloseTimer() {
		super.stopCloseTimer();
		// closeTimeMillis is left unchanged, so a later onResume schedules the rest of the wait
		// again if the deadline has not passed.
		container.removeCallbacks(closeRunnable);
	}

	@Override
	public void setListener(EngineListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onStart() {

	}

	@Override
	protected void onStop() {

	}

	@Override
	protected void handleClose(String url) {
		if (listener != null) {
			listener.onCloseClick();
		}
	}

	@Override
	protected void handleClick(String url, String ormaid) {
		if (facade != null) facade.handleClick(banner, url);
		if (listener != null) {
			listener.onClick(false);
		}
	}

	@Override
	protected void handleUrls(String[] strings) {
		if (facade != null) facade.handleDisplay(strings);
	}

	@Override
	protected void onBannerShow() {

	}

	@Override
	protected void onBannerHide() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

		super.onResume();

		long currentTimeMillis = System.currentTimeMillis();
		// With no close delay the deadline keeps its default of 0, so this branch just shows the
		// button. With a 5 second delay, resuming 2 seconds after start posts the callback again
		// for the remaining 3000 ms.
		if (closeTimeMillis != -1) {
			if (currentTimeMillis >= closeTimeMillis) {
				closeButton.setVisibility(View.VISIBLE);
			} else {
				scheduleClose(closeTimeMillis - currentTimeMillis);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected String getType() {
		return "fullscreen";
	}

	@Override
	protected JSONObject getCustomParams() {
		return facade != null ? facade.getJsonData() : null;
	}

	@Override
	protected String getCustomHtml() {
		return facade != null ? facade.getHtml() : "";
	}

	@Override
	public void initView() {

		super.initView();

		banner = facade.getBanner();

		RelativeLayout content = new RelativeLayout(context);
		content.setBackgroundColor(0xFFFFFF00); // yellow


		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		);

		closeButton = new IconButton(context);
		closeButton.setVisibility(View.GONE);
		ImageData img = null;
		if (banner.getIconData() != null) {
			img = banner.getIconData();
		}
		if (img != null && img.getData() != null) {
			closeButton.setBitmap(img.getData(), false);
		} else {
			// Converts 28 dp to pixels for the built-in close icon, for example 56 px at a density
			// of 2.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
			closeButton.setBitmap(BitmapResources.getBitmap(size), false);
		}

		buttonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);

		// Together with the next rule, this aligns the button's right and top edges with the view
		// whose id is anchorId, putting it in that view's top right corner.
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);

		buttonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId);

		closeButton.setLayoutParams(buttonLayoutParams);

		closeButton.setOnClickListener(clickListener);

		attachView(content, contentParams);

		content.addView(closeButton);

		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		container.addView(content, containerParams);

		if (banner.getCloseDelay() > 0) {
			Logger.log("banner will be allowed to close in " + banner.getCloseDelay() + " seconds");
			// The delay is in seconds, as the log says, and is converted to milliseconds for
			// postDelayed; for example 2.5 becomes 2500 ms.
			scheduleClose((long) (banner.getCloseDelay() * 1000));
		} else {
			Logger.log("banner is allowed to close");
			closeButton.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof IconButton) {
				handleClose("");
			}
		}
	};
}
