/*
 * Robolectric tests cover the three ad formats opened through MrgsWrapper: the showcase slider,
 * the image interstitial and the web fullscreen. Each test builds a fresh IFlyActivity and
 * initializes MRGS in start. It finds ad views by walking the window's view tree with find, and
 * checks AdData.tracked, a static list of "show"/"click" records that start clears. Ads load off
 * the main thread, so waitFor polls a condition while draining the main looper. The @After step
 * waits for both showcases to finish loading so no load carries over into the next test.
 */
package com.my.ifly.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.ifly.IFlyActivity;
import com.my.target.core.engines.WebEngineBase;
import com.my.target.core.models.AdData;
import com.my.target.core.ui.views.FSImageView;
import com.my.target.core.ui.views.controls.IconButton;
import com.my.target.core.ui.views.fsslider.FSSliderAppwallAdView;
import com.my.target.core.ui.views.fsslider.FSSliderRecyclerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MrgsAdsTest {
    private ActivityController<IFlyActivity> controller;
    private IFlyActivity activity;

    /**
     * Tries up to 500 times, sleeping 10 ms and idling the main looper between checks, so about
     * five seconds at most. The final assert fails the test if the condition never became true.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the root included,
     * visiting children in index order. Returns null when none matches.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    <T> T find(Class<T> type) {
        // Starting at the decor view covers everything added to the activity's window.
        return find(activity.getWindow().getDecorView(), type);
    }

    @Before
    public void start() throws Exception {
        // lets ad loads that earlier tests left running end before this app starts
        for (int i = 0; i < 3; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // tracked is static, so without clearing, records from earlier tests would break the exact
        // list comparisons.
        AdData.tracked.clear();
        controller = Robolectric.buildActivity(IFlyActivity.class).setup();
        activity = controller.get();
        // Null callbacks: these tests need no billing answers.
        MrgsWrapper.InitMrgs("app", "key", null);
    }

    @After
    public void finishLoads() throws Exception {
        // Fails the test here if either showcase never finishes loading.
        waitFor(() -> MrgsWrapper.IsShowcaseLoaded() && MrgsWrapper.IsNewShowcaseLoaded());
    }

    /** Each card's show counts once, however often the slider comes back to it. */
    @Test
    public void showcaseShowsCardsRecordsShowAndClickAndClosesOnItsButton() throws Exception {
        waitFor(MrgsWrapper::IsShowcaseLoaded);
        MrgsWrapper.OpenShowcase();
        FSSliderAppwallAdView wall = find(FSSliderAppwallAdView.class);
        assertEquals(activity.getString(com.my.ifly.R.string.more_games), find(wall, TextView.class).getText().toString());
        FSSliderRecyclerView slider = find(wall, FSSliderRecyclerView.class);
        ViewGroup cards = (ViewGroup) slider.getChildAt(0);
        assertEquals(3, cards.getChildCount());
        // Advances the looper clock by 100 ms before the first card's width is read and used as
        // the scroll step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int width = cards.getChildAt(0).getWidth();
        // Scrolling one card width forward, back, and forward again brings s2 into view twice.
        slider.scrollTo(width, 0);
        slider.scrollTo(0, 0);
        slider.scrollTo(width, 0);
        cards.getChildAt(1).performClick();
        assertEquals(Arrays.asList("show s1", "show s2", "click s2"), AdData.tracked);
        // The card click starts an activity whose data is the card's address.
        assertEquals("https://example.com/cave-run", shadowOf(activity).getNextStartedActivity().getDataString());
        // The wall's IconButton closes it, leaving no wall in the window.
        find(wall, IconButton.class).performClick();
        assertNull(find(FSSliderAppwallAdView.class));
    }

    /** The image interstitial: a click on the image opens the address and closes the ad, as its close button does. */
    @Test
    public void newShowcaseAskedForWhileLoadingOpensAfterLoad() throws Exception {
        // Asked for before loading ends: nothing shows yet, and the view appears once the load
        // completes.
        MrgsWrapper.OpenNewShowcase();
        assertNull(find(FSImageView.class));
        waitFor(() -> find(FSImageView.class) != null);
        assertEquals(Arrays.asList("show i1"), AdData.tracked);
        FSImageView view = find(FSImageView.class);
        // The top-left pixel of the shown bitmap must be the creative's colour.
        assertEquals(Color.parseColor("#2E8B57"), ((BitmapDrawable) view.getImageView().getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals("12+", find(view, TextView.class).getText().toString());
        view.getImageView().performClick();
        assertEquals(Arrays.asList("show i1", "click i1"), AdData.tracked);
        assertEquals("https://example.com/cave-run", shadowOf(activity).getNextStartedActivity().getDataString());
        // Clicking the image also closed the ad.
        assertNull(find(FSImageView.class));
        // The ad is already loaded now, so the second open shows at once.
        MrgsWrapper.OpenNewShowcase();
        find(FSImageView.class).getCloseButton().performClick();
        assertNull(find(FSImageView.class));
    }

    /** The page reports its display and a click through the script object "ad". */
    @Test
    public void fullscreenShowsCloseButtonAfterDelayAndAdsCloseOnStop() throws Exception {
        MrgsWrapper.OpenFullscreen();
        waitFor(() -> find(WebView.class) != null);
        WebView web = find(WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Sky Rally</p>"));
        // The test calls the page's "ad" bridge object directly, as page script would.
        WebEngineBase.PageBridge page = (WebEngineBase.PageBridge) shadowOf(web).getJavascriptInterface("ad");
        page.onDisplay("f1");
        // A click reported with an empty id is still recorded against f1.
        page.onClick("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show f1", "click f1"), AdData.tracked);
        assertEquals("https://example.com/sky-rally", shadowOf(activity).getNextStartedActivity().getDataString());
        IconButton close = find(IconButton.class);
        // The close button starts hidden and is visible after 3 s of looper time.
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertNull(find(WebView.class));
        MrgsWrapper.OpenFullscreen();
        waitFor(() -> find(WebView.class) != null);
        waitFor(MrgsWrapper::IsShowcaseLoaded);
        MrgsWrapper.OpenShowcase();
        assertNotNull(find(FSSliderAppwallAdView.class));
        // Pausing and stopping the activity closes both the fullscreen ad and the showcase.
        controller.pause().stop();
        assertNull(find(WebView.class));
        assertNull(find(FSSliderAppwallAdView.class));
    }
}
