/*
 * Runs startTask on the executing thread, then holds that thread on a one-shot latch until
 * onComplete arrives, so a single-thread executor starts the next task only after this one
 * reports, even when the work finishes asynchronously.
 */
package com.callalin.core.concurrent;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

// ui thread 에서 call 되는 콜백 함수임 (사용 시 유의할 것)
public abstract class NXPToySerialTask<T, R> implements Runnable {
	private final T callback;
	private final CountDownLatch countDownLatch = new CountDownLatch(1);
	
	public NXPToySerialTask(T callback) {
		this.callback = callback;
	}

	public abstract void startTask();
	
	public abstract void dispatchResult(T callback, R result);

	@Override
	public void run() {
		try {
			startTask();
			// Without an onComplete call this wait never ends and the thread stays blocked.
			countDownLatch.await();
		} catch (Exception e) {
			ToyLog.e("SerialTask exception occurred.",
					"stackTrace", Arrays.toString(e.getStackTrace())
			);
		}
	}

	public void onComplete(final R result) {
		// post to ui thread
		NXActivityUtil.getMainHandler().post(() -> dispatchResult(callback, result));

		countDownLatch.countDown();
	}
}
