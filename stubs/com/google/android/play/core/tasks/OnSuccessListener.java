package com.google.android.play.core.tasks;

/** Stand-in for Play Core's task success listener (Play Core isn't served to this build). */
public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
