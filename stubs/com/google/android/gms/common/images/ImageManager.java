package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the service's image loader: nothing is fetched, every image comes as a plain grey
 * placeholder, handed to the listener on the main thread.
 */
public final class ImageManager {
	private ImageManager() {
	}

	public static ImageManager a(Context context) {
		return new ImageManager();
	}

	/** Loads the image at the uri for the listener. */
	public void a(final a_2 listener, final Uri uri) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onImageLoaded(uri, new ColorDrawable(0xFF9E9E9E), false);
			}
		});
	}
}
