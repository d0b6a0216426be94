package com.callalin.core.concurrent;

import com.callalin.core.toylog.ToyLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * FIFO Serial Task Queue Class </br>
 * shutdown interface : shutdown or shutdownNow </br>
 * shutdown 이후에는 내부 executor 정보가 clear 되므로 재사용 가능합니다.
 */
public class NXPToySerialTaskQueue {

    /**
     * Single thread gives FIFO, one-at-a-time execution of submitted tasks.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();

    /**
     * 실행할 task 를 submit 하는 함수
     *
     * @return Future of the submitted task
     */
    public Future<?> submit(NXPToySerialTask<?, ?> task) {
        synchronized (lock) {
            // A queue that was shut down is recreated on the next submit, so the object stays
            // reusable.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }

            ToyLog.dd(executor + " submit. task:" + task);
            return executor.submit(task);
        }
    }

    /**
     * task queue 의 shutdown 요청 함수
     */
    public void shutdown() {
        synchronized (lock) {
            if (executor != null) {
                ToyLog.dd(executor + " shutdown.");
                executor.shutdown();
                // Nulling lets submit create a fresh executor; the old one still finishes its
                // queued tasks.
                executor = null;
            }
        }
    }

    /**
     * task queue 의 shutdown Now 요청 함수
     *
     * @return List of Runnables
     */
    public List<Runnable> shutdownNow() {
        synchronized (lock) {
            if (executor != null) {
                ToyLog.dd(executor + " shutdownNow.");
                // Interrupts the running task, which unblocks a task waiting on its latch;
                // unstarted tasks are returned.
                List<Runnable> list = executor.shutdownNow();
                executor = null;
                return list;
            }
        }

        // Already shut down or never used since the last shutdown: nothing pending.
        return Collections.emptyList();
    }

}
