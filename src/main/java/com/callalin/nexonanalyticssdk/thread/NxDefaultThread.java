/*
 * A Thread subclass whose constructors each register the new thread with the shared
 * NxExceptionManager for uncaught exceptions. The shorter constructors delegate with a null group
 * and a stack size of 0, which Thread reads as the default group and no stack-size hint.
 */
package com.callalin.nexonanalyticssdk.thread;

import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;

public class NxDefaultThread extends Thread {

    public NxDefaultThread() {
        super();
        NxExceptionManager.getInstance().registerUncaughtExceptionHandler(this);
    }

    public NxDefaultThread(String threadName) {
        this(null, threadName);
    }

    public NxDefaultThread(Runnable target, String threadName) {
        this(null, target, threadName, 0);
    }

    public NxDefaultThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
        NxExceptionManager.getInstance().registerUncaughtExceptionHandler(this);
    }
}
