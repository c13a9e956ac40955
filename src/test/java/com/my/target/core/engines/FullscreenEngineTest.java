package com.my.target.core.engines;

import static com.my.ifly.mrgs.MrgsAdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.my.target.core.facades.InterstitialAd;
import com.my.target.core.facades.InterstitialAdListener;
import com.my.target.core.facades.InterstitialHtmlAd;
import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.HtmlBanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullscreenEngineTest {
	final List<String> heard = new ArrayList<>();

	InterstitialHtmlAd ad(double closeDelay) throws Exception {
		AdData.tracked.clear();
		AdData data = new AdData(new JSONObject("{slot:'7',html:'<p>ad</p>',sections:{fullscreen:{banners:"
				+ "[{id:'f1',trackingLink:'http://a.test/f1',closeDelay:" + closeDelay + ",media:'#112233'}]}}}"));
		InterstitialHtmlAd ad = new InterstitialHtmlAd((HtmlBanner) data.getSection("fullscreen").getBanners().get(0),
				data, RuntimeEnvironment.getApplication());
		ad.setListener(new InterstitialAdListener() {
			public void onLoad(InterstitialAd ad) { heard.add("load"); }
			public void onClick(InterstitialAd ad) { heard.add("click"); }
			public void onDisplay(InterstitialAd ad) { heard.add("display"); }
		});
		return ad;
	}

	/** An engine in a container that an activity shows. */
	FullscreenEngine engine(InterstitialHtmlAd ad) {
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(container);
		return new FullscreenEngine(ad, container, RuntimeEnvironment.getApplication());
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void loadsMediaThenShowsThePageAndReportsItsDisplayAndClick() throws Exception {
		InterstitialHtmlAd ad = ad(3);
		ad.load();
		waitFor(() -> heard.contains("load"));
		assertNotNull(ad.getBanner().getMediaData().getBitmap());
		WebView web = engine(ad).webView;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("<p>ad</p>"));
		WebEngineBase.PageBridge page = (WebEngineBase.PageBridge) shadowOf(web).getJavascriptInterface("ad");
		page.onDisplay("f1");
		page.onClick("");
		idleFor(0);
		assertEquals(Arrays.asList("load", "display", "click"), heard);
		assertEquals(Arrays.asList("show f1", "click f1"), AdData.tracked);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("http://a.test/f1", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void closeButtonShowsAfterTheDelayOrItsRemainderAfterResume() throws Exception {
		FullscreenEngine engine = engine(ad(0.5));
		engine.stopCloseTimer();
		Thread.sleep(600);
		idleFor(600);
		assertEquals(View.GONE, engine.closeButton.getVisibility());
		engine.onResume();
		assertEquals(View.VISIBLE, engine.closeButton.getVisibility());

		engine = engine(ad(2));
		engine.stopCloseTimer();
		Thread.sleep(600);
		engine.onResume();
		idleFor(700);
		assertEquals(View.GONE, engine.closeButton.getVisibility());
		idleFor(800);
		assertEquals(View.VISIBLE, engine.closeButton.getVisibility());
	}
}
