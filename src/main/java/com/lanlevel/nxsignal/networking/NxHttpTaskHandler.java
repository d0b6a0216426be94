package com.lanlevel.nxsignal.networking;

/**
 * Receives the outcome of an NxHttpTask.
 */
public interface NxHttpTaskHandler {
    void handleFailedHttpTaskCallback(NxHttpTask httpTask);

    void handleSuccessfulHttpTaskCallback(NxHttpTask httpTask);
}
