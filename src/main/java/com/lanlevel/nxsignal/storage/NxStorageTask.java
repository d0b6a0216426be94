package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.queue.NxTaskStatus;

/**
 * A load or save of one storage file, run on the storage queue. The file is the storage path
 * followed by "." and the file's own name, as NxStorage.getStorageFilePath builds it.
 */
public abstract class NxStorageTask implements NxTaskStatus, Runnable {
    public enum StorageTaskType {
        LOAD,
        SAVE
    }

    private final StorageTaskType taskType;
    private final String storagePath;
    private final String localPath;

    public NxStorageTask(StorageTaskType taskType, String storagePath, String localPath) {
        this.taskType = taskType;
        this.storagePath = storagePath;
        this.localPath = localPath;
    }

    public StorageTaskType getTaskType() {
        return taskType;
    }

    public String getPath() {
        // For example, storage path "nx/store" and local path "events" give "nx/store.events".
        return storagePath + "." + localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
