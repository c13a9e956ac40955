/*
 * Robolectric tests for MrgsWrapper's link to the MRGS service cover session start, the Play
 * Services check, metrics and analytics, local and remote pushes, feedback and the support form.
 * Most checks read the Robolectric log: log collects the messages under a tag, and count counts
 * those containing a text, so each assertion ties a wrapper call to what it logged. idle, start
 * and count are static so BillingTest can reuse them. start builds a fresh activity, calls
 * InitMrgs with the given callbacks and drains the main looper; calling it again within a test
 * models the next app launch.
 */
package com.my.ifly.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.my.ifly.IFlyActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSPushNotification;
import ru.mail.mrgservice.MRGSSendFeedbackActivity;

@RunWith(RobolectricTestRunner.class)
public class MrgsWrapperTest {
    /**
     * Runs every main-looper task due now; delayed tasks wait until idleFor advances the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as Android does, then InitMrgs as the game's script does. */
    static IFlyActivity start(Billing.BillingCallbacks callbacks) {
        IFlyActivity activity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
        MrgsWrapper.InitMrgs("app", "key", callbacks);
        // Idling here lets work posted by InitMrgs run before the caller asserts.
        idle();
        return activity;
    }

    /**
     * The messages logged under the tag, oldest first, for the whole test.
     */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }

    /**
     * Substring match, so "receivedNotification" also matches the longer received lines.
     */
    static int count(String tag, String text) {
        int n = 0;
        for (String line : log(tag))
            if (line.contains(text))
                n++;
        return n;
    }

    @Test
    public void initKeepsUserIdAndReplaysEarlyStartOnce() {
        start(null);
        String id = MrgsWrapper.GetMrgsUserId();
        assertNotNull(id);
        // One launch logs exactly one session start and one loadServerDataDidFinished.
        assertEquals(1, count("MRGS", "session start"));
        assertEquals(1, count("Unity MSRG Wrapper", "loadServerDataDidFinished"));
        // A second InitMrgs within the same launch logs no new session start.
        MrgsWrapper.InitMrgs("app", "key", null);
        idle();
        assertEquals(1, count("MRGS", "session start"));

        // The next launch keeps the user id and adds the second session start.
        start(null);
        assertEquals(id, MrgsWrapper.GetMrgsUserId());
        assertEquals(2, count("MRGS", "session start"));
    }

    @Test
    public void playServicesProblemOnStartShowsDialogOrFinishes() throws Exception {
        // The private static availability result is set by reflection so the next start sees it;
        // finally restores SUCCESS for the other tests.
        Field availability = GooglePlayServicesUtil.class.getDeclaredField("sAvailability");
        availability.setAccessible(true);
        try {
            availability.set(null, ConnectionResult.SERVICE_MISSING);
            // SERVICE_MISSING keeps the activity and shows a dialog, while INVALID_ACCOUNT makes
            // it finish.
            assertFalse(start(null).isFinishing());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            availability.set(null, ConnectionResult.INVALID_ACCOUNT);
            assertTrue(start(null).isFinishing());
        } finally {
            availability.set(null, ConnectionResult.SUCCESS);
        }
    }

    @Test
    public void metricsAndAnalyticsReachMrgs() {
        start(null);
        MrgsWrapper.AddMetric0(1);
        MrgsWrapper.AddMetric1(2, 10);
        MrgsWrapper.AddMetric2(3, 10, 4);
        MrgsWrapper.AddMetric3(4, 10, 4, 7);
        MrgsWrapper.MarkAsCheater(100, 5, "coins");
        MrgsWrapper.SendGAEvent("game", "win", "level1", 3);
        MrgsWrapper.SendGAScreen("menu");
        MrgsWrapper.SendGASocEvent("facebook", "post", "wall");
        MrgsWrapper.SendGATimings("load", 250, "level", "first");
        idle();
        List<String> sent = log("MRGS");
        // List.contains needs each expected text to equal a whole logged line, unlike count; the
        // failure message names the missing line.
        for (String line : new String[] {"metric 1", "metric 2 value=10", "metric 3 value=10 level=4",
                "metric 4 value=10 level=4 object=7", "cheater want=100 have=5 comment=coins",
                "ga event game win level1 3", "ga screen menu", "ga social facebook post wall",
                "ga timing load 250 level first"})
            assertTrue(line, sent.contains(line));
    }

    @Test
    public void localPushFallsDueIsTappedAndRemoveAllLeavesNone() throws Exception {
        start(null);
        // Clears pushes left from earlier so the id check and iterator().next() see only this
        // push.
        MrgsWrapper.RemoveAllLocalPush();
        MrgsWrapper.AddLocalPush("hi", 60);
        idle();
        MRGSPushNotification push = MRGSLocalPushService.getAllLocalPushes().iterator().next();
        assertEquals(1, push.getId());
        // The stamp is absolute Unix seconds: now plus 60, allowing 1 for a second boundary.
        assertEquals(60, push.getUnixTimeStamp() - System.currentTimeMillis() / 1000, 1);
        // 61 s of looper time passes the 60 s due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, count("Unity MSRG Wrapper", "receivedNotification(): id=1, title=iFly, msg=hi, isLocal=true"));
        // Taps the shown notification by sending its content intent.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(1).contentIntent.send();
        idle();
        assertEquals(1, count("Unity MSRG Wrapper", "clickOnNotification(): id=1, title=iFly, msg=hi, isLocal=true"));
        assertTrue(MRGSLocalPushService.getAllLocalPushes().isEmpty());

        // Ids go on counting until Init resets them on the next start.
        MrgsWrapper.AddLocalPush("a", 60);
        idle();
        // Without a restart the next id continues at 2.
        assertEquals(2, MRGSLocalPushService.getAllLocalPushes().iterator().next().getId());
        start(null);
        MrgsWrapper.RemoveAllLocalPush();
        MrgsWrapper.AddLocalPush("b", 60);
        idle();
        // After the new start, ids begin again at 1.
        assertEquals(1, MRGSLocalPushService.getAllLocalPushes().iterator().next().getId());
        MrgsWrapper.RemoveAllLocalPush();
        idle();
        assertTrue(MRGSLocalPushService.getAllLocalPushes().isEmpty());
        // With all pushes removed, passing the due time logs no new received line, so the total
        // stays at the earlier 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, count("Unity MSRG Wrapper", "receivedNotification"));
    }

    @Test
    public void remotePushShowsToast() {
        start(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("id", "5").putExtra("title", "News").putExtra("message", "Come back"));
        idle();
        // The toast shows the title and message on separate lines.
        assertEquals("News\nCome back", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackAndSupportDialog() {
        start(null);
        MrgsWrapper.OpenFeedback();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MRGSSendFeedbackActivity.class.getName(), started.getComponent().getClassName());

        // The last argument titles the form; the title, message and button texts before it make
        // the error dialog shown after submitting.
        MrgsWrapper.ShowSupportDialog("secret", "Oops", "No connection", "Close", "payments");
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("payments", shadowOf(form).getTitle().toString());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops", shadowOf(error).getTitle().toString());
        assertEquals("No connection", shadowOf(error).getMessage().toString());
        assertEquals("Close", error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Submitting also logs one ticket line with the category.
        assertEquals(1, count("MRGS", "support ticket payments"));
    }
}
