package com.my.mcsocial;

import org.json.JSONObject;

class MCSOkQueue$QueueRunnable implements Runnable {

    final MCSOkQueue queue;

    MCSOkQueue$QueueRunnable(MCSOkQueue queue) {
        this.queue = queue;
    }

    @Override
	public void run() {
	    // The loop ends once stop() clears or interrupts the thread.
	    while(queue.mThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
	        MCSOkQueue$OkOperation operation = null;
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
