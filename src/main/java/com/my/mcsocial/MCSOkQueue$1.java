package com.my.mcsocial;

import java.util.concurrent.CountDownLatch;

import ru.ok.android.sdk.OkTokenRequestListener;

/**
 * Each outcome counts the latch down once so the blocked worker resumes. Only onSuccess marks the
 * refresh successful, while cancel and error report to the operation.
 */
class MCSOkQueue$1 implements OkTokenRequestListener {

    final MCSOkQueue queue;
	final boolean[] success;
	final CountDownLatch latch;
	final MCSOkQueue$OkOperation operation;

	MCSOkQueue$1(MCSOkQueue queue, boolean[] success, CountDownLatch latch, MCSOkQueue$OkOperation operation) {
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
