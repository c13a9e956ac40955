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
    final List<OkOperation> mOperations = new LinkedList<OkOperation>();
    volatile Thread mThread;
    /**
     * The worker waits on this monitor while the list is empty, and add() wakes it.
     */
    final Object mEmptyLock = new Object();

    MCSOkQueue(Odnoklassniki ok, Context context) {
        mOdnoklassniki = ok;
        mContext = context;
    }

    public void add(OkOperation operation) {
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
            mThread = new Thread(new QueueRunnable(this));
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
    final JSONObject executeOperation(OkOperation operation) throws IOException, JSONException {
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
    final boolean refreshTokenSync(OkOperation operation) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);

        // A one-element array lets the listener set the result from inside its callbacks.
        final boolean[] success = {false};
        final OkTokenRequestListener listener = new RefreshListener(this, success, latch, operation);

        mOdnoklassniki.setTokenRequestListener(listener);
        mOdnoklassniki.refreshToken(mContext);

        // If this times out, the result is false unless onSuccess has already run, and the
        // operation is told it is not logged in, as after a failed refresh.
        if (!latch.await(120, TimeUnit.SECONDS)) {
            operation.onError(new MCSNotLoggedInException());
        }
        return success[0];
    }

    /**
     * The queue calls these methods on its single worker thread.
     */
    interface OkOperation {
        public String execute(Odnoklassniki ok) throws IOException;
        public void onSuccess(JSONObject response) throws JSONException;
        public void onError(MCSocialException exception);
    }

    static class QueueRunnable implements Runnable {

        final MCSOkQueue queue;

        QueueRunnable(MCSOkQueue queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            // The loop ends once stop() clears or interrupts the thread.
            while(queue.mThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
                OkOperation operation = null;
                synchronized (queue.mOperations) {
                    if (queue.mOperations.size() > 0) {
                        // The head is taken under the list lock, so add() may run concurrently and
                        // order stays FIFO.
                        operation = queue.mOperations.get(0);
                        queue.mOperations.remove(0);
                    }
                }

                if (operation != null) {
                    MCSLog.v("Executing operation in MCSOkQueue");
                    try {
                        JSONObject response = queue.executeOperation(operation);

                        // A null response means an expired token, so the token is refreshed once and the
                        // operation retried once. A failed refresh has already told the operation.
                        if (response == null) {
                            if (!queue.refreshTokenSync(operation)) {
                                continue;
                            }
                            response = queue.executeOperation(operation);
                        }

                        if (response != null) {
                            operation.onSuccess(response);
                        } else {
                            operation.onError(new MCSocialException(-1, "Fail to execute response or refresh access token"));
                        }
                    } catch (Exception e) {
                        MCSLog.error("Fail to parse OkOperation response in MCSOkQueue", e);
                        operation.onError(new MCSocialException(e));
                    }
                } else {
                    try {
                        synchronized (queue.mEmptyLock) {
                            // add() wakes this wait, and an interrupt from stop() ends the loop here. The
                            // list is looked at again under this lock, so an add() since the look above,
                            // whose notify found no one waiting, is run rather than slept through.
                            if (queue.mOperations.isEmpty()) {
                                queue.mEmptyLock.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        MCSLog.v("MCSOkQueue thread has been stopped");
                        break;
                    }
                }
            }
        }

    }

    /**
     * Each outcome counts the latch down once so the blocked worker resumes. Only onSuccess marks the
     * refresh successful, while cancel and error report to the operation.
     */
    static class RefreshListener implements OkTokenRequestListener {

        final MCSOkQueue queue;
        final boolean[] success;
        final CountDownLatch latch;
        final OkOperation operation;

        RefreshListener(MCSOkQueue queue, boolean[] success, CountDownLatch latch, OkOperation operation) {
            this.queue = queue;
            this.success = success;
            this.latch = latch;
            this.operation = operation;
        }

        @Override
        public void onCancel() {
            queue.mOdnoklassniki.removeTokenRequestListener();
            operation.onError(new MCSUserCancelException());
            latch.countDown();
        }

        @Override
        public void onError() {
            queue.mOdnoklassniki.removeTokenRequestListener();
            operation.onError(new MCSNotLoggedInException());
            latch.countDown();
        }

        @Override
        public void onSuccess(String response) {
            queue.mOdnoklassniki.removeTokenRequestListener();
            success[0] = true;
            latch.countDown();
        }

    }
}
