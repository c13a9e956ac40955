/*
 * Drains an Android MediaCodec encoder, which is fed frames through an input Surface, into an MP4
 * MediaMuxer on its own thread. run() calls Prepare() to start the encoder and create the muxer,
 * calls Encode() while mRunning holds, then calls it once more to send end of input and drain what
 * is left, and always calls release() at the end. The muxer track is added and the muxer started
 * only when the encoder reports its output format. SetRunning(true) must come before start();
 * otherwise run() skips straight to the final drain.
 */
package com.my.ifly.tools;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Runs on its own thread and moves encoded output from mEncoder into an MP4 file at mPath until
 * SetRunning(false) is called, then ends the input and drains what is left. Frames reach the
 * encoder through mSurface.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoRecorderWorker extends Thread {
    private MediaCodec mEncoder;
    private Surface mSurface;
    private MediaCodec.BufferInfo mBufferInfo;
    /**
     * Each dequeueOutputBuffer call waits at most 10000 µs (10 ms) for output.
     */
    private final long mTimeoutUsec;

    private int mTrackIndex;
    private boolean mMuxerStarted;
    /**
     * Volatile so that a SetRunning call from the controlling thread is seen by the polling loop
     * in run() and Encode().
     */
    private volatile boolean mRunning;

    private MediaMuxer mMuxer;

    private static final String TAG = "Unity-HAWK-VRW";

    private String mPath;

    public VideoRecorderWorker(MediaCodec encoder, Surface surface, String path)
    {
        mEncoder = encoder;
        mSurface = surface;
        mPath = path;
        mBufferInfo = new MediaCodec.BufferInfo();
        mTimeoutUsec = 10000L;
    }

    /**
     * While recording, one call keeps polling until an end-of-stream buffer arrives or a timeout
     * occurs after SetRunning(false), so the call spans most of the recording.
     */
    private void Encode()
    {
        // Only the call made after stopping ends the input, so the encoder flushes and finally
        // emits a buffer flagged end of stream.
        if(!mRunning)
            mEncoder.signalEndOfInputStream();

        ByteBuffer[] encoderOutBuffers = mEncoder.getOutputBuffers();
        while (true)
        {
            int outBufIdx = mEncoder.dequeueOutputBuffer(mBufferInfo, mTimeoutUsec);
            if(outBufIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While running, a timeout just polls again; after stop, a timeout ends the drain
                // even if end of stream was never seen.
                if(!mRunning)
                    break;
            }
            else if(outBufIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutBuffers = mEncoder.getOutputBuffers();
            }
            else if(outBufIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A muxer accepts tracks only before start(), so a second format change throws;
                // run() catches it and releases.
                if (mMuxerStarted)
                    throw new IllegalStateException("format changed twice");
                MediaFormat format = mEncoder.getOutputFormat();
                logDebug("encoder output format changed: " + format);
                // The muxer starts here, and sample writes below need a started muxer and this
                // track index.
                mTrackIndex = mMuxer.addTrack(format);
                mMuxer.start();
                mMuxerStarted = true;
            }
            else if(outBufIdx < 0) {
                // other status codes are ignored
            }
            else {
                ByteBuffer encodedData = encoderOutBuffers[outBufIdx];
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is already in the format passed to addTrack, so setting
                    // size to 0 skips writing it as a sample.
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size > 0) {
                    ((Buffer) encodedData).position(mBufferInfo.offset);
                    ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
                    // Position and limit narrow the buffer to the bytes the codec marked as valid.
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }
                // The buffer is returned to the codec even when nothing was written, or the
                // encoder runs out of output buffers.
                mEncoder.releaseOutputBuffer(outBufIdx, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    break;
                }
            }
        }
    }

    private void Prepare()
    {
        // If muxer creation fails, the exception reaches run()'s catch and release() still stops
        // the started encoder.
        mEncoder.start();
        try {
            mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new IllegalStateException("MediaMuxer creation failed", e);
        }
        mMuxerStarted = false;
    }

    private static void logError(String msg) {
        Log.e(TAG, msg);
    }

    private static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    private void release()
    {
        // mMuxer is null if Prepare failed before creating it. A muxer that never got the
        // encoder's format was never started, and stopping it would throw.
        if(mMuxer != null){
            if(mMuxerStarted)
                mMuxer.stop();
            mMuxer.release();
            mMuxer = null;
        }
        // The encoder and surface are stopped and released after the muxer, whatever the outcome
        // of encoding.
        mEncoder.stop();
        mEncoder.release();
        mSurface.release();
    }

    public void SetRunning(boolean run)
    {
        mRunning = run;
    }

    @Override
    public void run()
    {
        try {
            Prepare();
            while(mRunning) {
                Encode();
            }
            // Once more after stop: signals end of input and drains the frames still inside.
            Encode();
        }catch(Exception e){
            e.printStackTrace();
            logError("Can't encode: " + e.getLocalizedMessage());
        }
        finally {
            release();
        }
    }
}
