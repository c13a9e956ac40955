package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the service's image loader: nothing is fetched, every image comes as a plain grey
 * placeholder, handed to the listener on the main thread.
 */
public final class ImageManager {
	/** The listener of the loads. */
	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	private ImageManager() {
	}

	public static ImageManager create(Context context) {
		return new ImageManager();
	}

	/** Loads the image at the uri for the listener. */
	public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onImageLoaded(uri, new ColorDrawable(0xFF9E9E9E), false);
			}
		});
	}
}
