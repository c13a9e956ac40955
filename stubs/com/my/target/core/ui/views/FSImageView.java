// Stand-in for the ad library's fullscreen image view: the banner's image (the second one in
// landscape, when there is one), its icon, the age restriction and a close button.
package com.my.target.core.ui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.target.core.resources.BitmapResources;
import com.my.target.core.ui.views.controls.IconButton;

public class FSImageView extends RelativeLayout {

	private final ImageView imageView;
	private final ImageView iconView;
	private final TextView ageView;
	private final IconButton closeButton;

	public FSImageView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
		iconView = new ImageView(context);
		LayoutParams iconParams = new LayoutParams(size * 2, size * 2);
		iconParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(iconView, iconParams);
		ageView = new TextView(context);
		ageView.setTextColor(Color.WHITE);
		ageView.setBackgroundColor(0x99000000);
		ageView.setVisibility(View.GONE);
		addView(ageView);
		closeButton = new IconButton(context);
		closeButton.setBitmap(BitmapResources.getBitmap(size), false);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(closeButton, closeParams);
	}

	public IconButton getCloseButton() {
		return closeButton;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImages(Bitmap image, Bitmap secondImage, Bitmap icon) {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		imageView.setImageBitmap(landscape && secondImage != null ? secondImage : image);
		iconView.setImageBitmap(icon);
	}

	public void setAgeRestrictions(String text) {
		ageView.setText(text);
		ageView.setVisibility(View.VISIBLE);
	}
}
