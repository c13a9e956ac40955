// Stand-in for the ad library's image: a media item whose data is a bitmap.
package com.my.target.nativeads.models;

import android.graphics.Bitmap;

import com.my.target.core.models.MediaData;

public final class ImageData extends MediaData {

	public ImageData(String url) {
		super(url);
	}

	public static ImageData from(String url) {
		return url != null ? new ImageData(url) : null;
	}

	public Bitmap getData() {
		return getBitmap();
	}
}
