/*
 * Robolectric tests cover VideoRecorder's screen recording: consent, recording, stopping,
 * discarding and sharing, with UnityHost.Scanner and UnityHost.Encoder installed as Robolectric
 * shadows. StartRecording requests consent through an activity result, which consent answers with
 * UnityHost's projection binder. record then watches the private static mEncoderWorker thread by
 * reflection until its mMuxerStarted flag is set, stops, and joins the thread before checking that
 * a recording is available. A stop that comes before the display is made must release the encoder
 * surface created at StartRecording.
 */
package com.my.ifly.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;

import com.my.ifly.IFlyActivity;
import com.my.ifly.UnityHost;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnityHost.Scanner.class, UnityHost.Encoder.class})
public class VideoRecorderTest {
    // A null owner reads a static field of VideoRecorder; otherwise a field declared on the
    // owner's own runtime class, not inherited ones.
    static Object field(Object owner, String name) throws Exception {
        Field f = (owner == null ? VideoRecorder.class : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static IFlyActivity start() {
        // Storage is mounted before the activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(IFlyActivity.class).setup().get();
    }

    /** Answers the consent screen as the system does: the projection's binder under the manager's key. */
    static void consent(Activity activity, int resultCode) {
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the intent the activity started for result, so this must follow StartRecording;
        // the idle above lets that request be made.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", UnityHost.projection()));
    }

    /** Records until the encoder has begun the file, then stops and waits for the file to close. */
    static void record(Activity activity) throws Exception {
        assertTrue(VideoRecorder.StartRecording());
        consent(activity, Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        Thread worker = (Thread) field(null, "mEncoderWorker");
        // Waits up to about five seconds (500 × 10 ms) for the muxer to start. The loop itself
        // never fails; the checks after the stop do.
        for (int i = 0; i < 500 && !(Boolean) field(worker, "mMuxerStarted"); i++)
            Thread.sleep(10);
        assertTrue(VideoRecorder.StopRecording());
        // The join is bounded to 5 s, and the isAlive check fails the test if the worker is still
        // running.
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertTrue(VideoRecorder.IsRecordingAvailable());
    }

    /** A record is discarded; the next, with consent asked again, is shared from Movies/HAWK. */
    @Test
    public void recordsDiscardsAndShares() throws Exception {
        IFlyActivity activity = start();
        assertTrue(VideoRecorder.IsAvailable());
        record(activity);
        assertTrue(VideoRecorder.Discard());
        assertFalse(VideoRecorder.IsRecordingAvailable());

        record(activity);
        assertTrue(VideoRecorder.Share());
        assertFalse(VideoRecorder.IsRecordingAvailable());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HAWK");
        // The first file in Movies/HAWK must be named hawk_gameplay_ followed by digits and .mp4.
        assertTrue(folder.list()[0].matches("hawk_gameplay_\\d+\\.mp4"));
        // The started activity carries the share intent as EXTRA_INTENT; its stream is the scanner
        // shadow's UnityHost.SCANNED.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertEquals(UnityHost.SCANNED, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Discard with nothing answers true; a denial toasts and stops; while recording Start answers true without asking again. */
    @Test
    public void deniedConsentAndCallsWhileRecording() throws Exception {
        IFlyActivity activity = start();
        // With no recording, Discard still answers true.
        assertTrue(VideoRecorder.Discard());
        assertTrue(VideoRecorder.StartRecording());
        consent(activity, Activity.RESULT_CANCELED);
        assertEquals("User denied screen sharing permission", ShadowToast.getTextOfLatestToast());
        assertFalse(VideoRecorder.IsRecording());

        // After a denial, the next start asks for consent again.
        assertTrue(VideoRecorder.StartRecording());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // While that request is pending, another start answers true and starts no new request.
        assertTrue(VideoRecorder.StartRecording());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // While recording, Share and Discard answer false.
        assertFalse(VideoRecorder.Share());
        assertFalse(VideoRecorder.Discard());
        assertTrue(VideoRecorder.StopRecording());
    }

    /** A stop before the display is made releases the encoder's surface and makes no display. */
    @Test
    public void stopBetweenConsentAndDisplay() throws Exception {
        IFlyActivity activity = start();
        assertTrue(VideoRecorder.StartRecording());
        // The encoder surface exists from StartRecording, before consent, so it can be read now
        // and checked after the stop.
        Surface surface = (Surface) field(null, "mEncoderSurface");
        consent(activity, Activity.RESULT_OK);
        assertTrue(VideoRecorder.StopRecording());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(surface.isValid());
        // No encoder worker is left after the stop.
        assertNull(field(null, "mEncoderWorker"));
    }
}
