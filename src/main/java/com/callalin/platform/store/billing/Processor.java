/*
 * Process-wide registry of ProcessingListener objects. willProcess notifies each registered
 * listener with a Transaction, in registration order. Every entry point is static and goes through
 * a lazily created singleton.
 */
package com.callalin.platform.store.billing;

import java.util.concurrent.CopyOnWriteArrayList;

public class Processor {

    private static Processor processor = null;
    private CopyOnWriteArrayList<ProcessingListener> processingListeners;

    /**
     * Synchronized lazy creation; the list is assigned inside the same lock, so no caller receives
     * the singleton before its list exists.
     */
    public static synchronized Processor getProcessor() {
        if (processor == null) {
            processor = new Processor();
            processor.processingListeners = new CopyOnWriteArrayList<ProcessingListener>();
        }
        return processor;
    }

    /**
     * Duplicates, judged by equals through contains, are ignored, so a listener registered twice
     * is notified once.
     */
    public static void addTransactionListener(ProcessingListener processingListener) {
        if (getProcessor().processingListeners.contains(processingListener)) {
            return;
        }

        getProcessor().processingListeners.add(processingListener);
    }

    public static void removeTransactionListener(ProcessingListener processingListener) {
        getProcessor().processingListeners.remove(processingListener);
    }

    public static void willProcess(Transaction transaction) {
        if (getProcessor().processingListeners != null && !getProcessor().processingListeners.isEmpty()) {
            // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove
            // listeners during dispatch without a ConcurrentModificationException; such changes
            // apply from the next call.
            for (ProcessingListener listener : getProcessor().processingListeners) {
                listener.willProcess(transaction);
            }
        }
    }

    public interface ProcessingListener {
        void willProcess(Transaction transaction);
    }

}
