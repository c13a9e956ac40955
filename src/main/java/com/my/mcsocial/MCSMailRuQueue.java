package com.my.mcsocial;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mail.Ru Operations queue.
 * Automatically refreshes token and executes operations from the queue.
 */
class MCSMailRuQueue {
	/*
	 * Operation for queue
	 */
	public interface Operation {
		String execute();
		void onSuccess(JSONObject response) throws JSONException;
		void onError(MCSocialException e);
	}
	/*
	 * Queue
	 */
	final List<Operation> mOperations;
	final Object mEmptyLock = new Object();
	volatile Thread mThread;

	MCSMailRuQueue() {
		mOperations = new LinkedList<Operation>();
	}

	final JSONObject executeOperation(Operation operation) throws JSONException {
		JSONObject response = null;
		try {
			String str = operation.execute();
			// A top-level JSON array is wrapped so JSONObject can parse it. For example, "[1,2]"
			// becomes "{ array: [1,2] }".
			if (str.startsWith("[")) str = "{ array: " + str + " }";
			response = new JSONObject(str);
			if (response.has("error")) {
				JSONObject error = response.getJSONObject("error");
				if (error.has("error_code")) {
					int code = error.getInt("error_code");
					// A null result makes the run loop refresh the token and retry once.
					if (code == 102) { // null result makes the queue refresh the token and retry
						response = null;
					}
				}
			}
		} catch (Exception e) {
			MCSLog.error("Fail to execute Operation response in MCSMailRuQueue", e);
			// The run loop gives the failure to the operation's onError, once.
			throw e;
		}
		return response;
	}

	final boolean refreshTokenSync(Operation operation) {
		boolean refreshOK = false;
		try {
			MCSMailRu.instance().refreshTokenSync();
			refreshOK = true;
		} catch (Exception e) {
			// On failure the operation is told it is not logged in, and false stops the retry.
			operation.onError(new MCSNotLoggedInException());
		}
		return refreshOK;
	}

	public void add(Operation operation) {
		MCSLog.i("Operation added to MCSMailRuQueue");
		synchronized (mOperations) {
			mOperations.add(operation);
		}
		// This wakes the worker if it is waiting on an empty queue.
		synchronized (mEmptyLock) {
			mEmptyLock.notifyAll();
		}
	}

	public synchronized void start() {
		if (mThread == null) {
			mThread = new Thread(new QueueRunnable(this));
			mThread.start();
		}
	}

	public synchronized void stop() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	static class QueueRunnable implements Runnable {
		final MCSMailRuQueue queue;

		QueueRunnable(MCSMailRuQueue queue) {
			this.queue = queue;
		}

		@Override
		public void run() {
			// The loop ends when stop clears mThread or interrupts the thread.
			while (queue.mThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
				// Get next operation
				Operation operation = null;
				synchronized (queue.mOperations) {
					if (queue.mOperations.size() > 0) {
						// Operations run in FIFO order.
						operation = queue.mOperations.get(0);
						queue.mOperations.remove(0);
					}
				}
				// Execute operation
				if (operation != null) {
					MCSLog.v("Executing operation in MCSMailRuQueue");
					try {
						JSONObject result = queue.executeOperation(operation);
						// The token is refreshed only after a null result, and the operation is
						// retried at most once. A failed refresh has already told the operation.
						if (result == null) {
							if (!queue.refreshTokenSync(operation)) continue;
							result = queue.executeOperation(operation);
						}
						if (result != null) {
							operation.onSuccess(result);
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
							// stop interrupts this wait, which ends the thread. add notifies under this
							// lock, so an operation added since the check above is seen here.
							if (queue.mOperations.isEmpty()) queue.mEmptyLock.wait();
						}
					} catch (InterruptedException e) {
						MCSLog.v("MCSMailRuQueue thread has been stopped");
						break;
					}
				}
			}
		}
	}
} // class
