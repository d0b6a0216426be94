/*
 * Calls listeners directly on the completing or adding thread, where Play Core posts listeners
 * added without an executor to the main thread; with no isSuccessful, getException or failure
 * listener here, a failure shows only as getResult throwing.
 */
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Core's asynchronous task (Play Core isn't served to this build). Whoever runs
 * the work completes it with setResult or setException; listeners added before that are called on
 * the completing thread, listeners added after it are called at once.
 */
public class Task<ResultT> {

    private boolean complete;
    private ResultT result;
    private RuntimeExecutionException failure;
    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnCompleteListener<ResultT>> completeListeners = new ArrayList<>();

    public synchronized ResultT getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        ResultT done;
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
            if (failure != null) {
                return this;
            }
            done = result;
        }
        listener.onSuccess(done);
        return this;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        synchronized (this) {
            if (!complete) {
                completeListeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    public void setResult(ResultT result) {
        synchronized (this) {
            this.result = result;
            complete = true;
        }
        for (OnSuccessListener<? super ResultT> listener : successListeners) {
            listener.onSuccess(result);
        }
        notifyComplete();
    }

    public void setException(RuntimeExecutionException failure) {
        synchronized (this) {
            this.failure = failure;
            complete = true;
        }
        notifyComplete();
    }

    private void notifyComplete() {
        for (OnCompleteListener<ResultT> listener : completeListeners) {
            listener.onComplete(this);
        }
        successListeners.clear();
        completeListeners.clear();
    }
}
