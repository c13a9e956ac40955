package com.my.target.core.facades;

import com.my.target.core.async.commands.AsyncCommand;
import com.my.target.core.models.AdData;

/**
 * Ad loader: runs the ad request and hands its answer or error to the subclass.
 */
public abstract class AdLoader {

	AdData adData;

	public void load() {
		new AsyncCommand().execute(new AdLoader$1(this));
	}

	abstract void onLoad(AdData data);

	abstract void onLoadError(String error);
}
