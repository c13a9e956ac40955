/*
 * Tests, under Robolectric, how the native ad loads, counts shows and clicks, and reports to its
 * listener, which logs callbacks in heard. Tracking goes to the static AdData.tracked list, which
 * ad() clears first. Visibility is driven by showTop, which lays the parent out at a given height
 * over a view 250 tall. It then runs the main looper for half a second so that posted checks fire.
 */
package com.my.target.core.facades;

import static com.my.ifly.mrgs.MrgsAdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.my.target.core.async.commands.AsyncCommand;
import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.nativeads.views.PromoCardRecyclerView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
	final List<String> heard = new ArrayList<>();
	final Application app = RuntimeEnvironment.getApplication();
	final FrameLayout parent = new FrameLayout(app);
	final View view = new View(app);

	NativeAd ad() {
		AdData.tracked.clear();
		NativeAd ad = new NativeAd(app);
		ad.setListener(new NativeAdListener<NativeAd>() {
			public void onClick(NativeAd ad) { heard.add("click"); }
			public void onLoad(NativeAd ad) { heard.add("load"); }
			public void onNoAd(String reason, NativeAd ad) { heard.add("noAd"); }
		});
		parent.addView(view);
		return ad;
	}

	/** Shows the top part of the 100x250 view, as tall as given. */
	void showTop(int height) {
		parent.layout(0, 0, 100, height);
		view.layout(0, 0, 100, 250);
		// Work posted to the main looper, such as timed visibility checks, runs here only when the
		// shadow looper is idled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void loadsThenCountsItsShowOnceAndReportsClicksCardsAndVideo() throws Exception {
		NativeAd ad = ad();
		ad.load();
		// Loading answers through the listener, so the test waits for the load callback before it
		// reads the banner.
		waitFor(() -> heard.contains("load"));
		assertNotNull(ad.getBanner().getImage().getData());
		PromoCardRecyclerView cards = new PromoCardRecyclerView(app);
		cards.setCards(ad.getBanner().getCards());
		ad.registerView(view, cards);
		showTop(200);
		// Selecting the second card twice yields a single "show c2", because each card's show is
		// tracked once.
		cards.setCurrentCard(1);
		cards.setCurrentCard(1);
		view.performClick();
		cards.getChildAt(0).performClick();
		// At 100 of 250 rows (40%) the expected list has the video paused, and back at 200 (80%)
		// resumed, with no second show of n1.
		showTop(100);
		showTop(200);
		assertEquals(Arrays.asList("load", "click", "click"), heard);
		assertEquals(Arrays.asList("show n1", "show v1", "show c2", "click n1", "click c2", "click c1", "click n1",
				"playbackPaused v1", "playbackResumed v1"), AdData.tracked);
	}

	@Test
	public void beforeLoadClicksAreIgnoredAndAFailedLoadReportsNoAd() {
		NativeAd ad = ad();
		ad.registerView(view, null);
		view.performClick();
		// A bare command with a null result makes the loader's listener report no ad, and the
		// earlier click tracks nothing.
		new AdLoader.CommandListener(ad).onExecute(new AsyncCommand(), null);
		assertEquals(Arrays.asList("noAd"), heard);
		assertTrue(AdData.tracked.isEmpty());
	}

	@Test
	public void showCountsOnlyOnceSixtyPercentOfTheViewIsOnScreen() throws Exception {
		NativeAd ad = ad();
		ad.adData = new AdData(new JSONObject("{}"));
		ad.banner = new ImageBanner(new JSONObject("{id:'n'}"));
		ad.viewWeakReference = new WeakReference<>(view);
		NativeAd.VisibilityCheck check = new NativeAd.VisibilityCheck(ad);
		// 149 of 250 rows is 59.6%, under the 60% needed; 150 is exactly 60%, so the check passes
		// and one show is tracked.
		showTop(149);
		assertFalse(check.check());
		showTop(150);
		assertTrue(check.check());
		assertEquals(Arrays.asList("show n"), AdData.tracked);
	}
}
