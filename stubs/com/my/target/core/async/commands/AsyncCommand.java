// Stand-in for the ad library's ad request. The ad server can't be reached, so the answer is
// read on a background thread from the data file ads.json beside this class; the listener hears
// of it on the main thread.
package com.my.target.core.async.commands;

import android.os.Handler;
import android.os.Looper;

import com.my.target.core.models.AdData;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AsyncCommand {

	private volatile String error;

	public String getError() {
		return error;
	}

	public void execute(final AsyncCommand.ExecuteListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdData data = null;
				try (InputStream in = AsyncCommand.class.getResourceAsStream("ads.json")) {
					data = new AdData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
				} catch (Exception e) {
					error = e.toString();
				}
				final AdData result = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onExecute(AsyncCommand.this, result);
					}
				});
			}
		}).start();
	}

	public interface ExecuteListener {
		void onExecute(AsyncCommand command, Object result);
	}
}
