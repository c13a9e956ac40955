/*
 * Shows an image interstitial. A full-screen image view is filled from the facade's banner and
 * added to the container, and the banner is reported to the facade as shown once, during
 * construction. The engine handles clicks on both the close button and the image itself.
 */
package com.my.target.core.engines;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.my.target.core.facades.ImageInterstitialAd;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.ui.views.FSImageView;
import com.my.target.core.ui.views.controls.IconButton;

public final class ImageEngine extends EngineBase implements View.OnClickListener {

	private EngineListener listener;

	private final ImageInterstitialAd facade;
	private final ImageBanner banner;

	public ImageEngine(ImageInterstitialAd facade, ViewGroup container,
	                   Context context) {
		super(container, context);

		this.facade = facade;

		FSImageView fsView = new FSImageView(context);

		fsView.getCloseButton().setOnClickListener(this);
		fsView.getImageView().setOnClickListener(this);

		banner = facade.getBanner();

		// Each image is null when the banner lacks it and is passed on to the view as null.
		Bitmap img = banner.getImage() != null ? banner.getImage().getData() : null;
		Bitmap secondImg = banner.getSecondImage() != null ? banner.getSecondImage().getData() : null;
		Bitmap iconBmp = banner.getIconImage() != null ? banner.getIconImage().getBitmap() : null;

		fsView.setImages(img, secondImg, iconBmp);

		// Age restrictions are set only for a non-null, non-empty string.
		if (banner.getAgeRestrictions() != null && !banner.getAgeRestrictions().equals("")) {
			fsView.setAgeRestrictions(banner.getAgeRestrictions());
		}

		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		container.addView(fsView, containerParams);

		facade.handleShow(banner);

	}

	@Override
	public void setListener(EngineListener listener) {

		this.listener = listener;

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		facade.destroy();

	}

	@Override
	public void onClick(View view) {

		// An IconButton click means close and only tells the listener. Any other click, from the
		// image, goes to the facade first and then to the listener.
		if (view instanceof IconButton) {
			if (listener != null) {
				listener.onCloseClick();
			}
		} else {

			facade.handleClick(banner);
			if (listener != null) {
				listener.onClick(true);
			}
		}
	}
}
