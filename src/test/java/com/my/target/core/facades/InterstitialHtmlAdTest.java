/*
 * Tests, under Robolectric, how the HTML interstitial handles clicks and displays. Each test calls
 * ad(), which builds ad data from inline JSON: a fullscreen section with banners f1 and f2, and a
 * showcase section with s1. It wraps f1 in the ad and logs the listener's callbacks in heard.
 * Tracking lands in the static AdData.tracked list, which ad() clears first so that only this
 * test's events are seen. The activities that clicks start are read back through the application's
 * shadow.
 */
package com.my.target.core.facades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.HtmlBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHtmlAdTest {
	final List<String> heard = new ArrayList<>();
	final Application app = RuntimeEnvironment.getApplication();
	AdData data;

	InterstitialHtmlAd ad() throws Exception {
		AdData.tracked.clear();
		data = new AdData(new JSONObject("{sections:{fullscreen:{banners:[{id:'f1',trackingLink:'http://a.test/f1'},{id:'f2'}]},"
				+ "showcase:{banners:[{id:'s1'}]}}}"));
		InterstitialHtmlAd ad = new InterstitialHtmlAd(banner("f1"), data, app);
		ad.setListener(new InterstitialAdListener() {
			public void onLoad(InterstitialAd ad) { heard.add("load"); }
			public void onClick(InterstitialAd ad) { heard.add("click"); }
			public void onDisplay(InterstitialAd ad) { heard.add("display"); }
		});
		return ad;
	}

	/**
	 * Reads the data that ad() last built, so it can only be called after ad() has run.
	 */
	HtmlBanner banner(String id) {
		return (HtmlBanner) data.getSection("fullscreen").getBanner(id);
	}

	@Test
	public void clickOpensItsAddressOrElseTheBannersLinkAndWithNeitherIsIgnored() throws Exception {
		InterstitialHtmlAd ad = ad();
		ad.handleClick(banner("f1"), "http://b.test");
		assertEquals("http://b.test", shadowOf(app).getNextStartedActivity().getDataString());
		ad.handleClick(banner("f1"), null);
		assertEquals("http://a.test/f1", shadowOf(app).getNextStartedActivity().getDataString());
		// f2 has no trackingLink and the address is empty, so no activity starts; the expected
		// lists show that this click reaches neither the listener nor tracking.
		ad.handleClick(banner("f2"), "");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(Arrays.asList("click", "click"), heard);
		assertEquals(Arrays.asList("click f1", "click f1"), AdData.tracked);
	}

	@Test
	public void displayCountsOnlyTheFullscreenSectionsBanners() throws Exception {
		// s1 belongs to the showcase section and zz to no section, so only f1 and f2 give display
		// callbacks and show events.
		ad().handleDisplay(new String[]{"f1", "s1", "zz", "f2"});
		assertEquals(Arrays.asList("display", "display"), heard);
		assertEquals(Arrays.asList("show f1", "show f2"), AdData.tracked);
	}
}
