/*
 * Records the screen into an MP4 through MediaProjection on API 21 and later, with all state in
 * static fields. StartRecording builds an H.264 encoder whose input Surface a virtual display
 * fills. That display needs a projection, so the first start asks the user for screen-capture
 * consent. OnActivityResult, fed by the host Activity, then finishes the setup through mHandler.
 * createVirtualDisplay hands the encoder, surface and cache path to a VideoRecorderWorker thread.
 * After StopRecording, Share moves the cached file into public Movies/HAWK and opens a share
 * chooser, or Discard deletes it.
 */
package com.my.ifly.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;

public class VideoRecorder
{
    private static final String TAG = "Unity-HAWK-VR";

    /**
     * Tags the consent request so OnActivityResult can tell its own result from the host
     * Activity's other results.
     */
    private static final int REQUEST_CODE = 98765;

    static Activity mActivity;

    /**
     * Fixed portrait output; the virtual display is created at the same 720x1280, whatever the
     * screen size.
     */
    private static final int VideoWidth = 720;
    private static final int VideoHeight = 1280;
    private static final int VideoFPS = 30;
    /**
     * 3,000,000 bits per second, about 375,000 bytes of video per second.
     */
    private static final int VideoBitrate = 3000000;
    /**
     * Seconds between key frames; at 30 fps that is one key frame every 60 frames.
     */
    private static final int VideoIFrameInterval = 2;

    private static final String VideoMimeType = "video/avc";

    /**
     * Builds the encoder with the fixed settings and stores it, with its input Surface, in
     * mVideoEncoder and mEncoderSurface. COLOR_FormatSurface makes the codec take frames from a
     * Surface instead of byte buffers. createInputSurface is valid only after configure and before
     * the codec starts, so these steps keep this order. The codec is not started here.
     */
    @TargetApi(18)
    private static void CreateVideoEncoder () throws IOException
    {
        log ("Create video encoder format...");

        MediaFormat format = MediaFormat.createVideoFormat (VideoMimeType, VideoWidth, VideoHeight);

        format.setInteger (MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger (MediaFormat.KEY_BIT_RATE, VideoBitrate);
        format.setInteger (MediaFormat.KEY_FRAME_RATE, VideoFPS);
        format.setInteger (MediaFormat.KEY_I_FRAME_INTERVAL, VideoIFrameInterval);

        log ("Video encoder format: " + format);

        log ("Create video encoder instance...");
        mVideoEncoder = MediaCodec.createEncoderByType (VideoMimeType);
        log ("Video encoder instance: " + mVideoEncoder);

        log ("Configure video encoder instance...");
        mVideoEncoder.configure (format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        log ("Get video encoder surface...");
        mEncoderSurface = mVideoEncoder.createInputSurface ();
        log ("Video encoder surface: " + mEncoderSurface);
    }

    /**
     * True from a successful StartRecording until StopRecording, including while consent is still
     * pending.
     */
    private static boolean mIsRecording = false;

    /**
     * {TS} becomes the current time in milliseconds, so each share gets its own name.
     */
    private static final String ShareFileName = "hawk_gameplay_{TS}.mp4";
    private static final String ShareFolderName = "HAWK";

    /**
     * Every start deletes the record left at this one cache name.
     */
    private static final String RecordVideoFileName = "gameplay_record.mp4";
    private static final String ShareVideoMimeType = "video/mp4";

    /**
     * Fetched in OnCreate on API 21+ only.
     */
    static MediaProjectionManager mProjectionManager;
    private static MediaProjection mMediaProjection;
    private static MediaCodec mVideoEncoder = null;
    private static VideoRecorderWorker mEncoderWorker = null;
    private static Surface mEncoderSurface = null;
    private static VirtualDisplay mVirtualDisplay = null;
    /**
     * Created on the thread that first starts a recording without a projection, and bound to that
     * thread's Looper. OnActivityResult posts createVirtualDisplay to it. new Handler() throws if
     * that thread has no Looper.
     */
    private static Handler mHandler = null;

    /**
     * True on API 21 (Lollipop) and later, the level MediaProjection needs.
     */
    public static boolean IsAvailable ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return true;
        }

        return false;
    }

    public static boolean IsRecording ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return mIsRecording;
        }

        return false;
    }

    /**
     * Builds the share target in public Movies/HAWK and creates the folder if absent. With time
     * 12345 ms the name is hawk_gameplay_12345.mp4. Returns null when external storage is not
     * mounted or the folder still does not exist after mkdirs.
     */
    private static File GetShareVideoPath ()
    {
        File folder = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_MOVIES);

        String state = Environment.getExternalStorageState ();

        if (state.equals (Environment.MEDIA_MOUNTED))
        {
            File file = new File (folder, ShareFolderName);

            if (!file.exists ())
            {
                file.mkdirs ();
            }

            String name = ShareFileName.replaceAll ("\\{TS\\}", "" + new Date().getTime());

            if (file.exists ())
            {
                return new File (file, name);
            }
        }

        return null;
    }

    /**
     * Uses the external cache directory when it exists and is mounted, otherwise the internal
     * cache. Objects.equals covers the null state when there is no external cache. Because the
     * choice is made on every call, the record's location can change if storage is mounted or
     * removed in between.
     */
    @TargetApi(21)
    private static File GetVideoPath ()
    {
        File path = mActivity.getExternalCacheDir();

        String state = path == null ? null : Environment.getExternalStorageState (path);

        if (!Objects.equals (state, Environment.MEDIA_MOUNTED))
        {
            path = mActivity.getCacheDir();
        }

        return new File (path, RecordVideoFileName);
    }

    private static boolean IsGameplayRecordExists ()
    {
        return GetVideoPath ().exists ();
    }

    /**
     * Moves the record with renameTo rather than copying it. On success the cache file is gone, so
     * IsRecordingAvailable turns false and Discard finds nothing. renameTo can fail between
     * different file systems; the record then stays in place and null is returned.
     */
    private static File CopyVideoFileToMovies ()
    {
        if (IsGameplayRecordExists ())
        {
            File dst = GetShareVideoPath ();
            File rec = GetVideoPath ();

            if (dst != null)
            {
                if (rec.renameTo (dst))
                {
                    log ("Record moved to " + dst);
                    return dst;
                }
                else
                {
                    logError ("Can't move " + rec + " to " + dst);
                }
            }
            else
            {
                logError ("Can't get movie path");
            }
        }
        else
        {
            logError ("No gameplay video to copy");
        }

        return null;
    }

    private static boolean RemoveRecordedVideo ()
    {
        File file = GetVideoPath ();

        return (file.exists ()) && (file.delete ());
    }

    public static boolean IsRecordingAvailable ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return IsGameplayRecordExists ();
        }

        return false;
    }

    /**
     * Returns true if already recording or once setup is under way. On the consent path no frames
     * are captured until OnActivityResult builds the display. Returns false, with the flag left
     * clear, if an old record can't be deleted or the encoder can't be created.
     */
    public static boolean StartRecording ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            log ("Try to start video recording...");

            if (mIsRecording)
            {
                log ("Already recording, skip, return TRUE");
                return true;
            }
            else
            {
                log ("Try to get recording path...");
                File path = GetVideoPath();
                log ("Path: " + path);

                if (path.exists())
                {
                    log ("File exists, try delete...");
                    if (!path.delete())
                    {
                        logError ("Can't remove old file, return FALSE");
                        return false;
                    }
                    else
                    {
                        log ("Old file removed");
                    }
                }

                log ("Try create video encoder...");
                try
                {
                    // The encoder exists before the flag is set, so StopRecording always has one
                    // to release.
                    CreateVideoEncoder();
                }
                catch (IOException e)
                {
                    log ("Can't create video encoder, return FALSE");
                    e.printStackTrace();
                    return false;
                }

                log ("Set mIsRecording == TRUE");
                // Set before consent is requested so OnActivityResult accepts the result;
                // StopRecording clearing it makes a late result be ignored.
                mIsRecording = true;

                log ("Check media projection...");

                if (mMediaProjection == null)
                {
                    // Created before consent is requested, so it exists when OnActivityResult
                    // posts to it.
                    if (mHandler == null)
                    {
                        mHandler = new Handler();
                    }
                
                    log ("Media projection is NULL, request...");
                    // Posted to the UI thread. The result arrives in the host Activity's
                    // onActivityResult, which must forward it to OnActivityResult.
                    mActivity.runOnUiThread (new Runnable()
                    {
                        public void run()
                        {
                            mActivity.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
                        }
                    });
                }
                else
                {
                    log ("Media projection exists");
                    log ("Try create virtual display...");
                    // An existing projection skips consent, and the display and worker are built
                    // at once on this thread.
                    createVirtualDisplay();
                }

                return true;
            }
        }
        else
        {
            log ("Recording not supported, return FALSE");
            return false;
        }
    }

    /**
     * The flag is cleared first so a late consent result is ignored. Then the worker is told to
     * stop (with no worker yet, the encoder and its surface are released here), the virtual display
     * is released, and the projection is stopped, so the next start asks for consent again. True
     * does not mean the file is finished.
     */
    public static boolean StopRecording ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            log ("Try stop recording...");

            if (mIsRecording)
            {
                log ("Clear flags...");
        
                mIsRecording = false;

                log ("Check encoder worker...");
                // On this path the worker only gets its flag cleared; the encoder and surface are
                // not released here, and the call returns without waiting for the file to be
                // finished.
                if (mEncoderWorker != null)
                {
                    log ("Stop worker...");
                    mEncoderWorker.SetRunning (false);
                    mEncoderWorker = null;
                }
                else
                {
                    // No worker owns the encoder yet, so it is released here.
                    log ("No worker, release encoder...");
                    mVideoEncoder.release ();
                    mEncoderSurface.release ();
                }

                // Cleared on both paths so the next StartRecording builds a fresh encoder and
                // surface.
                mVideoEncoder = null;
                mEncoderSurface = null;

                log ("Check virtual display...");
                if (mVirtualDisplay != null)
                {
                    log ("Release virtual display...");
                    mVirtualDisplay.release();
                }
                else
                {
                    log ("No virtual display, skip");
                }
                
                log ("Check media projection...");
        
                if (mMediaProjection != null)
                {
                    log ("Release media projection...");
                    mMediaProjection.stop ();
                    mMediaProjection = null;
                }
                else
                {
                    log ("No media projection, skip");
                }

                return true;
            }
            else
            {
                log ("Not in recording, return FALSE");
                return false;
            }
        }
        else
        {
            log ("Recording not supported, return FALSE");
            return false;
        }
    }

    /**
     * Refuses while recording. Moves the record, then asks the media scanner to index it, because
     * the share intent uses the content URI the scan returns. The chooser opens from the scan
     * callback. True means the scan was requested, not that the chooser appeared; a null URI is
     * only logged.
     */
    public static boolean Share ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            log ("Share recorded video...");

            if (mIsRecording)
            {
                log ("Recodring in progress, return FALSE");
                return false;
            }
            else
            {
                if (IsGameplayRecordExists())
                {
                    File file = CopyVideoFileToMovies();

                    if (file != null)
                    {
                        log("Push video file into media scanner...");
                        MediaScannerConnection.scanFile(mActivity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener()
                        {
                            public void onScanCompleted(String path, android.net.Uri uri)
                            {
                                if (uri != null)
                                {
                                    log("Video scanned successfully: " + uri + ", create share intent...");
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType(ShareVideoMimeType);
                                    mActivity.startActivity (Intent.createChooser (shareIntent, "Share video"));
                                    log("open share intent");
                                }
                                else
                                {
                                    logError("Can't scan video " + path);
                                }
                            }
                        });

                        return true;
                    }
                    else
                    {
                        log ("Can't move file");
                    }
                }
                else
                {
                    log ("No video record");
                }
            }

            return false;
        }
        else
        {
            log ("Share recorded video: Not suported");
            return false;
        }
    }

    /**
     * True when the record was deleted or there was none. False while recording, when deletion
     * fails, or below API 21.
     */
    public static boolean Discard ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            log ("Discard recorded video...");

            if (mIsRecording)
            {
                log ("Recodring in progress, return FALSE");
                return false;
            }
            else
            {
                log ("Check is recording available...");

                if (IsRecordingAvailable ())
                {
                    if (RemoveRecordedVideo ())
                    {
                        log ("File removed");
                        return true;
                    }
                    else
                    {
                        log ("Can't remove file, return FALSE");
                        return false;
                    }
                }
                else
                {
                    log ("No video found, return TRUE");
                    return true;
                }
            }
        }
        else
        {
            log ("Discard recorded video: Not suported");
            return false;
        }
    }

    /**
     * Must run before any other method, since they read mActivity. On API levels below 21 no
     * projection manager is fetched, and the start calls return false before touching it.
     */
    public static void OnCreate (Activity activity)
    {
        mActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            log ("Try get projection manager...");
            mProjectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            log ("Projection manager: " + mProjectionManager);
        }
        else
        {
            log ("Record not supported");
        }
    }

    /**
     * Lifecycle hooks with no work; only OnDestroy acts.
     */
    public static void OnStart ()
    {
    }

    public static void OnResume ()
    {
    }

    public static void OnPause ()
    {
    }

    public static void OnStop ()
    {
    }

    /**
     * Stops an active recording so the encoder, display and projection are not left running after
     * the Activity goes away.
     */
    public static void OnDestroy ()
    {
        if (mIsRecording)
        {
            log ("Stop video recording...");
            StopRecording ();
        }
    }

    /**
     * Needs mMediaProjection, mVideoEncoder and mEncoderSurface already set. The virtual display
     * matches the encoder size, 720x1280, at the screen density, and renders into mEncoderSurface,
     * so captured frames go straight to the encoder. The worker's running flag is set before
     * start(), so the thread begins with it true; StopRecording later clears it.
     */
    @TargetApi(21)
    static void createVirtualDisplay ()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpi = metrics.densityDpi;

        log ("Try create virtual display...");

        // From Android 14 a projection refuses to capture until a callback is registered.
        mMediaProjection.registerCallback (new MediaProjection.Callback () {}, null);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(ShareFolderName, VideoWidth, VideoHeight, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mEncoderSurface, null, null);

        log("Try get video file name...");

        // Looked up again here; it matches the file StartRecording cleared only if the storage
        // state has not changed since.
        File file = GetVideoPath();

        log ("Record file: " + file);

        log ("Try create VideoRecorderWorker...");
        mEncoderWorker = new VideoRecorderWorker(mVideoEncoder, mEncoderSurface, file.getAbsolutePath());
        log ("Starting VideoRecorderWorker...");
        mEncoderWorker.SetRunning(true);
        mEncoderWorker.start();
        log ("VideoRecorderWorker started");
    }

    /**
     * Results with another request code are ignored. A denial stops the recording. The projection
     * is taken only while still recording, and display creation is posted to mHandler instead of
     * running here; it is skipped if StopRecording has dropped the projection by then.
     */
    public static void OnActivityResult (int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == REQUEST_CODE)
        {
            // A denial calls StopRecording, which, with no worker yet, releases the encoder built
            // by StartRecording and clears the flag.
            if (resultCode != Activity.RESULT_OK)
            {
                Toast.makeText(mActivity,
                        "User denied screen sharing permission", Toast.LENGTH_SHORT).show();
                StopRecording ();
                return;
            }

            // The API check comes after the consent check, so a denial is handled on any version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (mIsRecording)
                {
                    log ("Try get media projection...");
                    // Stored before the post so the posted task's null check and
                    // createVirtualDisplay can read it.
                    mMediaProjection = mProjectionManager.getMediaProjection(resultCode, intent);
                    log ("Try create virtual display in GL thread");
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // StopRecording may have run since, dropping the projection.
                            if (mMediaProjection != null)
                            {
                                createVirtualDisplay ();
                            }
                        }
                    });
                }
                else
                {
                    log ("Already stopped, skip media projection create");
                }
            }
            else
            {
                Toast.makeText(mActivity,
                        "Require Android version 5.0+", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    // local log functions for this class
    static void logError (String message)
    {
        Log.e (TAG, message);
    }

    static void log (String message)
    {
        Log.d (TAG, message);
    }
}
