package com.my.mcsocial;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

/**
 * Single-worker FIFO queue: operations run one at a time on the background thread that start()
 * creates.
 */
class MCSOkQueue {

    private final Context mContext;
    final Odnoklassniki mOdnoklassniki;
    final List<MCSOkQueue$OkOperation> mOperations = new LinkedList<MCSOkQueue$OkOperation>();
    volatile Thread mThread;
    /**
     * The worker waits on this monitor while the list is empty, and add() wakes it.
     */
    final Object mEmptyLock = new Object();

    MCSOkQueue(Odnoklassniki ok, Context context) {
        mOdnoklassniki = ok;
        mContext = context;
    }

    public void add(MCSOkQueue$OkOperation operation) {
        MCSLog.i("Operation added to MCSOkQueue");
        synchronized (mOperations) {
            mOperations.add(operation);
        }

        // The notify comes after the operation is in the list, so a woken worker finds it there.
        synchronized (mEmptyLock) {
            mEmptyLock.notifyAll();
        }
    }

    /**
     * Synchronized so that repeated start() calls create at most one worker thread.
     */
    public synchronized void start() {
        if (mThread == null) {
            mThread = new Thread(new MCSOkQueue$QueueRunnable(this));
            mThread.start();
        }
    }

    /**
     * Clearing mThread also ends the worker loop, which checks it on every pass.
     */
    public synchronized void stop() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Runs the operation and parses its response. Returns null when the access token has to be
     * refreshed (error code 102); a failed call is thrown to the run loop, which reports it once.
     */
    final JSONObject executeOperation(MCSOkQueue$OkOperation operation) throws IOException, JSONException {
        JSONObject response = null;
        try {
            String responseString = operation.execute(mOdnoklassniki);
            // Array responses are wrapped so that they can be parsed as an object
            if (responseString.startsWith("[")) {
                // For example, "[1,2]" becomes "{ array: [1,2]}", read back through the "array"
                // key.
                responseString = "{ array: " + responseString + "}";
            }
            response = new JSONObject(responseString);
            if (response != null && response.has("error_code") && response.getInt("error_code") == 102) {
                response = null;
            }
        } catch (IOException e) {
            MCSLog.error("Fail to execute OkOperation in MCSOkQueue", e);
            throw e;
        } catch(JSONException e) {
            MCSLog.error("Fail to parse OkOperation response in MCSOkQueue", e);
            throw e;
        }

        return response;
    }

    /**
     * Starts a token refresh and blocks for up to two minutes waiting for its result.
     */
    final boolean refreshTokenSync(MCSOkQueue$OkOperation operation) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);

        // A one-element array lets the listener set the result from inside its callbacks.
        final boolean[] success = {false};
        final OkTokenRequestListener listener = new MCSOkQueue$1(this, success, latch, operation);

        mOdnoklassniki.setTokenRequestListener(listener);
        mOdnoklassniki.refreshToken(mContext);

        // If this times out, the result is false unless onSuccess has already run, and the
        // operation is told it is not logged in, as after a failed refresh.
        if (!latch.await(120, TimeUnit.SECONDS)) {
            operation.onError(new MCSNotLoggedInException());
        }
        return success[0];
    }
}
