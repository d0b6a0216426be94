package com.lanlevel.nxsignal.storage;

/**
 * Receives the outcome of an NxStorageSaveTask.
 */
public interface NxStorageSaveTaskHandler {
    /**
     * The handler gets the task itself, so it can read the task's path and type.
     */
    void handleSuccessfulSaveTaskCallback(NxStorageSaveTask saveTask);

    void handleFailedSaveTaskCallback(NxStorageSaveTask saveTask);
}
