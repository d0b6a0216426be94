package com.lanlevel.nxsignal.queue;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A named task queue drained in order by its own thread. A queue starts paused. With a cooldown,
 * a task runs no sooner than the cooldown after the previous one (or after the queue was made),
 * unless flush asks for the waiting tasks to run now.
 */
public class DispatchQueue {
    private static final String TAG = "DispatchQueue";

    public enum DrainStrategy {
        SERIAL
    }

    /**
     * Queues are never removed from this map, and each keeps its worker thread.
     */
    private static final Map<String, DispatchQueue> queues = new HashMap<>();

    private final String key;
    private final LinkedList<Runnable> tasks = new LinkedList<>();
    private final long cooldownMs;
    private boolean paused = true;
    private boolean flushRequested = false;
    private long lastRunTime;

    private DispatchQueue(String key, long cooldownMs) {
        this.key = key;
        this.cooldownMs = cooldownMs;
        // Starting from creation time makes the first task wait out the cooldown too.
        this.lastRunTime = System.currentTimeMillis();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, key);
        // A daemon thread doesn't keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    public static DispatchQueue getQueueWithKey(String key, DrainStrategy drainStrategy) {
        return getQueueWithKey(key, drainStrategy, 0);
    }

    /**
     * The same key always gives the same queue; the cooldown of the first call stays.
     */
    public static synchronized DispatchQueue getQueueWithKey(String key, DrainStrategy drainStrategy, long cooldownMs) {
        DispatchQueue queue = queues.get(key);
        if (queue == null) {
            queue = new DispatchQueue(key, cooldownMs);
            queues.put(key, queue);
        }
        return queue;
    }

    public synchronized void add(Runnable task) {
        tasks.add(task);
        notifyAll();
    }

    public synchronized void setPauseState(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    public synchronized int count() {
        return tasks.size();
    }

    public synchronized boolean isEmpty() {
        return tasks.isEmpty();
    }

    public synchronized void clear() {
        tasks.clear();
        // A pending flush is dropped too, so tasks added later wait for the cooldown again.
        flushRequested = false;
    }

    /**
     * Runs the waiting tasks without waiting for the cooldown.
     */
    public synchronized void flush() {
        flushRequested = true;
        notifyAll();
    }

    private void drain() {
        while (true) {
            Runnable task;
            synchronized (this) {
                try {
                    while (true) {
                        // Paused or empty means waiting with no timeout until add, setPauseState
                        // or flush notifies.
                        if (paused || tasks.isEmpty()) {
                            wait();
                            continue;
                        }
                        // For example, with a 1000 ms cooldown, the last task ending at 5000 and
                        // now at 5300, this waits 700 ms. It then loops, since a notify can end
                        // the wait early.
                        long remaining = lastRunTime + cooldownMs - System.currentTimeMillis();
                        // A flush lasts until the queue empties, so everything waiting runs back
                        // to back, including tasks added meanwhile.
                        if (flushRequested || cooldownMs <= 0 || remaining <= 0) {
                            break;
                        }
                        wait(remaining);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the worker, and the queue no longer drains.
                    return;
                }
                // The task is taken under the lock but run outside it, so add, pause and flush
                // don't block on a running task. A pause takes effect only between tasks.
                task = tasks.removeFirst();
                if (tasks.isEmpty()) {
                    flushRequested = false;
                }
            }

            try {
                task.run();
            } catch (Throwable t) {
                NxLogger.error(TAG, "[drain] task of queue %s failed: %s", key, t.toString());
            }

            synchronized (this) {
                // The cooldown counts from the end of the previous task, not its start.
                lastRunTime = System.currentTimeMillis();
            }
        }
    }
}
