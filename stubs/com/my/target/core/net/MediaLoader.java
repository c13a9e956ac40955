// Stand-in for the ad library's media loader. The ad server's images can't be had, so each
// item gets a plain placeholder: a small bitmap of the solid colour the item names. Loading runs
// on a background thread and the listener hears of the end on the main thread.
package com.my.target.core.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.my.target.core.models.MediaData;

import java.util.List;

public final class MediaLoader {

	private static final MediaLoader instance = new MediaLoader();

	public static MediaLoader getInstance() {
		return instance;
	}

	public void load(final List<MediaData> media, Context context, final MediaLoader.LoadListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (MediaData data : media) {
					if (data.getBitmap() == null) {
						Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
						bitmap.eraseColor(Color.parseColor(data.getUrl()));
						data.setBitmap(bitmap);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoad();
					}
				});
			}
		}).start();
	}

	public interface LoadListener {
		void onLoad();
	}
}
