/*
 * Starts IFlyActivity under Robolectric and checks that its setup reaches MCSLifecycle, the social
 * wrapper, the display tools and the video recorder, then that the lifecycle's current activity
 * follows stop and restart.
 */
package com.my.ifly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.my.ifly.mcsocial.MCSocialWrapper;
import com.my.ifly.tools.Tools;
import com.my.ifly.tools.VideoRecorder;
import com.my.mcsocial.MCSLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IFlyActivityTest
{
	/** The start sets up every wrapper, and the lifecycle reaches them. */
	@Test
	public void startSetsUpTheWrappersAndLifecycleReachesThem()
	{
		ActivityController<IFlyActivity> controller = Robolectric.buildActivity(IFlyActivity.class).setup();
		IFlyActivity activity = controller.get();

		assertSame(activity, MCSLifecycle.currentActivity());
		assertEquals(7, MCSocialWrapper.GetSocialId(7));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Tools.GetDisplayWidth());
		assertTrue(VideoRecorder.IsAvailable());

		// After stop no current activity is held; restart brings the same instance back, and the
		// final chain runs the activity through to destroy.
		controller.pause().stop();
		assertNull(MCSLifecycle.currentActivity());
		controller.restart();
		assertSame(activity, MCSLifecycle.currentActivity());
		controller.resume().pause().stop().destroy();
	}
}
