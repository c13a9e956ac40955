/*
 * Runs an AsyncCommand on load() and routes its result by type: a non-null AdData is stored in
 * adData before onLoad is called, while a null result passes the command's error text to
 * onLoadError.
 */
package com.my.target.core.facades;

import com.my.target.core.async.commands.AsyncCommand;
import com.my.target.core.models.AdData;

/**
 * Ad loader: runs the ad request and hands its answer or error to the subclass.
 */
public abstract class AdLoader {

	/**
	 * Set only when a load succeeds; NativeAd checks it before tracking and click handling.
	 */
	AdData adData;

	public void load() {
		new AsyncCommand().execute(new CommandListener(this));
	}

	abstract void onLoad(AdData data);

	abstract void onLoadError(String error);

	static final class CommandListener implements AsyncCommand.ExecuteListener {
		final AdLoader adLoader;

		CommandListener(AdLoader adLoader) {
			this.adLoader = adLoader;
		}

		@Override
		public final void onExecute(AsyncCommand command, Object result) {
			AdData data = (AdData)result;
			if (data != null) {
				this.adLoader.adData = data;
				this.adLoader.onLoad(data);
				return;
			}
			this.adLoader.onLoadError(command.getError());
		}
	}
}
