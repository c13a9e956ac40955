/*
 * Tests FullscreenEngine on an interstitial HTML ad built from inline JSON and placed in a
 * container that a Robolectric activity shows. The close-button test stops the close timer, lets
 * real time and the main looper's clock pass, and then resumes. It checks when the button appears
 * after the full delay or what is left of it. The click test checks that handleClick starts an
 * activity for the given URL.
 */
package com.my.target.core.engines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.my.target.core.facades.InterstitialHtmlAd;
import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.HtmlBanner;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullscreenEngineTest {
	/** An engine for a banner with the given close delay, in a container that an activity shows. */
	FullscreenEngine engine(double closeDelay) throws Exception {
		// closeDelay is in seconds, judging by the tests pairing 0.5 and 2 with waits of hundreds
		// of milliseconds.
		AdData data = new AdData(new JSONObject("{slot:'7',html:'<p>ad</p>',sections:{fullscreen:{banners:"
				+ "[{id:'f1',closeDelay:" + closeDelay + "}]}}}"));
		InterstitialHtmlAd ad = new InterstitialHtmlAd((HtmlBanner) data.getSection("fullscreen").getBanners().get(0),
				data, RuntimeEnvironment.getApplication());
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(container);
		return new FullscreenEngine(ad, container, RuntimeEnvironment.getApplication());
	}

	/**
	 * Moves the main looper's clock on and runs what falls due, without real waiting.
	 */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void closeButtonShowsAfterTheDelayOrItsRemainderAfterResume() throws Exception {
		FullscreenEngine engine = engine(0.5);
		// With the timer stopped, 600 ms of both real and looper time pass the 0.5 s delay, yet
		// the button stays hidden until onResume shows it.
		engine.stopCloseTimer();
		Thread.sleep(600);
		idleFor(600);
		assertEquals(View.GONE, engine.closeButton.getVisibility());
		engine.onResume();
		assertEquals(View.VISIBLE, engine.closeButton.getVisibility());

		engine = engine(2);
		engine.stopCloseTimer();
		Thread.sleep(600);
		engine.onResume();
		// After resume, 700 ms of looper time isn't enough for the button, but a total of 1500 ms
		// is, so the wait after resume lies between those bounds of the 2 s delay.
		idleFor(700);
		assertEquals(View.GONE, engine.closeButton.getVisibility());
		idleFor(800);
		assertEquals(View.VISIBLE, engine.closeButton.getVisibility());
	}

	@Test
	public void aClickOpensThePagesUrl() throws Exception {
		// A zero delay; handleClick with a URL starts an activity whose data string is that URL.
		engine(0).handleClick("http://b.test", null);
		assertEquals("http://b.test", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
