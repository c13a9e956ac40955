// Stand-in for the ad library's media item. The ad data names each image by the colour of its
// plain placeholder (for example "#3366CC"); MediaLoader makes the bitmap.
package com.my.target.core.models;

import android.graphics.Bitmap;

public class MediaData {

	private final String url;
	private volatile Bitmap bitmap;

	public MediaData(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
