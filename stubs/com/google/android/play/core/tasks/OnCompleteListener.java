package com.google.android.play.core.tasks;

/** Stand-in for Play Core's task completion listener (Play Core isn't served to this build). */
public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
