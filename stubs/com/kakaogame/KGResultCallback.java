package com.kakaogame;

/** Stand-in for the Kakao game SDK's result callback (com.kakaogame). */
public interface KGResultCallback<T> {
    void onResult(KGResult<T> result);
}
