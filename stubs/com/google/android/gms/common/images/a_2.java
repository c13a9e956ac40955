package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for the listener of ImageManager's loads.
 */
public interface a_2 {
	void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
}
