package com.my.target.core.engines;

import static com.my.ifly.mrgs.MrgsAdsTest.find;
import static com.my.ifly.mrgs.MrgsAdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.target.core.facades.ImageInterstitialAd;
import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.net.MediaLoader;
import com.my.target.core.ui.views.FSImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageEngineTest {
	final List<String> heard = new ArrayList<>();

	@Test
	public void showsImageAndAgeThenRecordsShowClickAndClose() throws Exception {
		AdData.tracked.clear();
		Application app = RuntimeEnvironment.getApplication();
		AdData data = new AdData(new JSONObject("{sections:{interstitial:{banners:[{id:'i1',trackingLink:'http://a.test/i1',"
				+ "image:'#112233',secondImage:'#445566',icon:'#778899',ageRestrictions:'18+'}]}}}"));
		ImageBanner banner = (ImageBanner) data.getSection("interstitial").getBanners().get(0);
		MediaLoader.getInstance().load(banner.getMedia(), app, () -> heard.add("media"));
		waitFor(() -> heard.contains("media"));
		FrameLayout container = new FrameLayout(app);
		ImageEngine engine = new ImageEngine(new ImageInterstitialAd(banner, data, app), container, app);
		engine.setListener(new EngineListener() {
			public void onCloseClick() { heard.add("close"); }
			public void onClick(boolean dismiss) { heard.add("click " + dismiss); }
		});
		FSImageView view = find(container, FSImageView.class);
		assertSame(banner.getImage().getData(), ((BitmapDrawable) view.getImageView().getDrawable()).getBitmap());
		assertEquals("18+", find(view, TextView.class).getText().toString());
		view.getImageView().performClick();
		view.getCloseButton().performClick();
		assertEquals(Arrays.asList("media", "click true", "close"), heard);
		assertEquals(Arrays.asList("show i1", "click i1"), AdData.tracked);
		assertEquals("http://a.test/i1", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
