/*
 * Callback interface with one argument-free method called when an asynchronous task finishes.
 */
package kr.co.callalin.npaccount.listener;

public interface AsyncEmptyCallback {
    void onComplete();
}
