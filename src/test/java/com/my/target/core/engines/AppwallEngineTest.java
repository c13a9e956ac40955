package com.my.target.core.engines;

import static com.my.ifly.mrgs.MrgsAdsTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.target.core.facades.AppwallAd;
import com.my.target.core.models.AdData;
import com.my.target.core.ui.views.controls.IconButton;
import com.my.target.core.ui.views.fsslider.FSSliderRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppwallEngineTest {
	final List<String> heard = new ArrayList<>();

	@Test
	public void countsEachCardsFirstShowOnceAndReportsClickAndClose() throws Exception {
		AdData.tracked.clear();
		Application app = RuntimeEnvironment.getApplication();
		AdData data = new AdData(new JSONObject("{sections:{showcase:{title:'Apps',banners:"
				+ "[{id:'a1',trackingLink:'http://a.test/a1'},{id:'a2'},{id:'a3'}]}}}"));
		FrameLayout container = new FrameLayout(app);
		AppwallEngine engine = new AppwallEngine(new AppwallAd(data.getSection("showcase"), data, app), container, app);
		engine.setListener(new EngineListener() {
			public void onCloseClick() { heard.add("close"); }
			public void onClick(boolean dismiss) { heard.add("click"); }
		});
		container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		container.layout(0, 0, 480, 800);
		FSSliderRecyclerView slider = find(container, FSSliderRecyclerView.class);
		ViewGroup cards = (ViewGroup) slider.getChildAt(0);
		int width = cards.getChildAt(0).getWidth();
		slider.scrollTo(width, 0);
		slider.scrollTo(0, 0);
		slider.scrollTo(width, 0);
		cards.getChildAt(0).performClick();
		find(container, IconButton.class).performClick();
		assertEquals(Arrays.asList("show a1", "show a2", "click a1"), AdData.tracked);
		assertEquals("http://a.test/a1", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(Arrays.asList("close"), heard);
	}
}
