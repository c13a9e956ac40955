/*
 * Checks MCSLifecycle's static record of the activity in front and its delivery of activity
 * results to registered listeners. The listener lists and current activity are static, so a
 * @Before step empties them by reflection and listeners from earlier tests cannot receive these
 * events.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCSLifecycleTest {
    @Before
    public void forgetListenersOfOtherTests() throws Exception {
        // Both lists are cleared in place, so MCSLifecycle keeps its own list objects.
        for (String name : new String[] {"mListeners", "mResultListeners"}) {
            Field f = MCSLifecycle.class.getDeclaredField(name);
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
        Field current = MCSLifecycle.class.getDeclaredField("mCurrentActivity");
        current.setAccessible(true);
        current.set(null, null);
    }

    @Test
    public void listenersFollowTheActivityInFront() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        Activity b = Robolectric.buildActivity(Activity.class).get();
        final List<Activity> seen = new ArrayList<>();
        MCSLifecycle.registerListener(new MCSLifecycle.ActivityListener() {
            @Override
            public void onActivityChanged(Activity activity) {
                seen.add(activity);
            }
        });

        // a becomes current and b's start replaces it; b's own stop then leaves no current
        // activity.
        MCSLifecycle.onCreate(a);
        MCSLifecycle.onStart(a);
        MCSLifecycle.onStart(b);
        MCSLifecycle.onStop(a); // a stopped after b came to the front
        assertSame(b, MCSLifecycle.currentActivity());
        MCSLifecycle.onStop(b);

        assertNull(MCSLifecycle.currentActivity());
        // One change per switch: a once though it was both created and started, then b, then null;
        // a's late stop added nothing.
        assertEquals(Arrays.asList(a, b, null), seen);
    }

    @Test
    public void everyResultListenerGetsResultsAndMayUnregisterItself() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        final List<String> calls = new ArrayList<>();
        MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                calls.add("once " + requestCode);
                // Unregistering from inside the callback must not stop the other listener getting
                // the same result.
                MCSLifecycle.unregisterResultListener(this);
            }
        });
        MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                calls.add("always " + requestCode + " " + resultCode);
            }
        });

        MCSLifecycle.onActivityResult(a, 1, Activity.RESULT_OK, null);
        MCSLifecycle.onActivityResult(a, 2, Activity.RESULT_CANCELED, null);

        // "once" appears only for the first result; RESULT_OK is -1 and RESULT_CANCELED is 0,
        // hence the numbers in the strings.
        assertEquals(Arrays.asList("once 1", "always 1 -1", "always 2 0"), calls);
    }
}
