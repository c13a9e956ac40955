package com.my.ifly.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;

import com.my.ifly.IFlyActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoRecorderTest.Scanner.class)
public class VideoRecorderTest {
    /** The device's media scanner: indexes the file and answers with its content address. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener listener) {
            listener.onScanCompleted(paths[0], Uri.parse("content://media/external/video/media/1"));
        }
    }

    /** The consent screen's answer on a device: the projection's binder under the manager's key. */
    static Intent consent() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, m, a) -> m.getName().equals("asBinder") ? binder
                        : m.getReturnType() == boolean.class ? true : m.getReturnType() == int.class ? 0 : null);
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    static Object field(String name) throws Exception {
        Field f = VideoRecorder.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** J35: record with consent, stop, then share the record from the Movies folder. */
    @Test
    public void recordsAndShares() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IFlyActivity activity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
        assertTrue(VideoRecorder.IsAvailable());
        assertTrue(VideoRecorder.StartRecording());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(ask);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, consent());
        shadowOf(Looper.getMainLooper()).idle();
        Thread worker = (Thread) field("mEncoderWorker");
        assertNotNull(field("mVirtualDisplay"));
        assertTrue(worker.isAlive());
        assertTrue(VideoRecorder.StopRecording());
        worker.join(5000);
        assertFalse(VideoRecorder.IsRecording());
        assertTrue(VideoRecorder.IsRecordingAvailable());

        assertTrue(VideoRecorder.Share());
        assertFalse(VideoRecorder.IsRecordingAvailable());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        System.out.println(share.getExtras());
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HAWK");
        System.out.println(java.util.Arrays.toString(movies.list()));
    }
}
