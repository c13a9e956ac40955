// Stand-in for the ad library's icon button: an image that can be clicked.
package com.my.target.core.ui.views.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class IconButton extends ImageView {

	public IconButton(Context context) {
		super(context);
		setClickable(true);
		setContentDescription("Close");
	}

	public void setBitmap(Bitmap bitmap, boolean fit) {
		setImageBitmap(bitmap);
		setScaleType(fit ? ScaleType.FIT_CENTER : ScaleType.CENTER);
	}
}
