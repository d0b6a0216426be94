package com.lanlevel.nxsignal.storage;

/**
 * Receives the outcome of an NxStorageLoadTask.
 */
public interface NxStorageLoadTaskHandler {
    /**
     * The handler gets the task itself, so it can read the task's path and type.
     */
    void handleSuccessfulLoadTaskCallback(NxStorageLoadTask loadTask);

    void handleFailedLoadTaskCallback(NxStorageLoadTask loadTask);
}
