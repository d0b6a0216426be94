package com.lanlevel.nxsignal.storage;

import android.app.Activity;
import android.content.Context;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.queue.NxTaskStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Storage object used to save raw data to, and load raw data from, files in the local filesystem.
 */
public class NxStorage {
    /** This is the name of the dispatch queue used when all the tasks to perform I/O are created. */
    private static final String DISPATCH_QUEUE_NAME = "io.Nexon.Storage.Queue";

    /** Each file to store to and load from in local storage is given this name, the full name is this plus the file path extension of the file. */
    public static final String STORAGE_FILE_PATH = "NxStorage";

    /** Tag used for logging. */
    private static final String TAG = "NxStorage";

    /** Shared instance to be used by everyone. */
    private static NxStorage sharedInstance = null;

    /** A task queue used for accessing the local file system, using its own queue effectively serializes access to storage, thus I/O. */
    private DispatchQueue internalQueue;

    /** Only use our storage after we have been setup and have our file path for storage. */
    private boolean isSetup = false;

    /** The full path to the storage file, located in the app's internal files directory. */
    private String pathOfStorageFile;

    /**
     * A serial queue accesses the file system one task at a time, preventing simultaneous access to that file system.
     */
    private NxStorage() {
        // A SERIAL drain strategy runs one task at a time, so save and load tasks on this queue
        // never touch the storage files at the same moment.
        internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
        // The queue is unpaused at once so tasks added before setup would still run, though with a
        // null storage path.
        internalQueue.setPauseState(false);
    }

    /**
     * This convenience method is a directory file path appending algorithm, simply appends "/" then the second argument after the first argument.
     * @param filePath This is the initial file path.
     * @param fileName This is the next file path component, to be appended to the initial file path (the first argument and first parameter).
     * @return The resulting file path.
     */
    public static String appendPathComponent(String filePath, String fileName) {
        // Plain concatenation with no separator check: appendPathComponent("/data/files",
        // "NxStorage") gives "/data/files/NxStorage".
        return filePath + "/" + fileName;
    }

    /**
     * The factory method of the sole instance of this class (Singleton).
     * @return The shared instance of this Singleton.
     */
    public static synchronized NxStorage getInstance() {
        // Synchronized creation makes sure only one storage queue owner exists.
        if (sharedInstance == null) {
            sharedInstance = new NxStorage();
        }

        return sharedInstance;
    }

    /**
     * Delete the file specified by the input parameter.
     * @param saveFilename The name of the file (without its path) to delete.
     * @return boolean: True if the file was deleted, False otherwise.
     */
    public boolean deleteFile(String saveFilename) {
        // Get the save path of the file.
        String savePath = this.getStorageFilePath(saveFilename);

        // Runs synchronously on the caller's thread rather than on the serial queue, so it can
        // race with queued save or load tasks for the same file.
        NxLogger.info(TAG, "[deleteFile] Attempting to delete file: %s", savePath);

        // Obtain a File handle to the file to delete and delete the file.
        File fileToDelete = new File(this.getStorageFilePath(saveFilename));

        // File.delete returns false both for a missing file and for one that could not be removed.
        boolean deleted = fileToDelete.delete();

        if (deleted) {
            NxLogger.info(TAG, "[deleteFile] File %s succesfully deleted.", savePath);
        } else {
            NxLogger.error(TAG, "[deleteFile] File %s could not be deleted.", savePath);
        }

        return deleted;
    }

    /**
     * Does file exist at the path specified by the saveFilename.
     * @param saveFilename The file's name (the parameter used with the saveTo... method).
     * @return fileExists boolean value indicating if the saved file can be found.
     */
    public boolean fileExists(String saveFilename) {
        // Like deleteFile, this runs outside the queue, so a pending save may not have created the
        // file yet.
        return (new File(this.getStorageFilePath(saveFilename))).exists();
    }

    /**
     * Calculate and return a file path using the provided file path suffix (the file name used in a save or load to local storage via this object).
     * @param saveFilePathExtension The file path suffix (file path name) used with the saveToFile or loadFromFile method of this object to name the file to store to or load from.
     * @return fullFilePath The full file path of the file named with the provided string in the saveFilePathExtension parameter.
     */
    public String getStorageFilePath(String saveFilePathExtension) {
        // The name is a dot suffix on a shared prefix, not a path: with files dir "/f",
        // getStorageFilePath("cfg") gives "/f/NxStorage.cfg"; before setup the prefix is "null".
        return pathOfStorageFile + "." + saveFilePathExtension;
    }

    /**
     * Start loading the file specified by the input parameters.
     * @param saveFilePathExtension The name of the file to load from storage.
     * @param handler The object implementing the NxStorageLoadTaskHandler interface that will handle this load by being notified after the data being loaded has been loaded.
     * @param companionData An object that is passed into the load and then returned on the full load successful callback.
     * @return loadTask The task that this method is putting on the queue (to be executed at the right time, i.e. when all other storage tasks before it have completed).
     */
    public NxTaskStatus loadFromFile(String saveFilePathExtension, NxStorageLoadTaskHandler handler, Object companionData) {
        // The path prefix is captured now, so a task created before setup keeps a null prefix even
        // if setup happens later.
        NxStorageLoadTask loadTask = new NxStorageLoadTask(pathOfStorageFile, saveFilePathExtension, handler, companionData);
        // Returns at once; the handler is called later on the queue thread, in the order the tasks
        // were added.
        internalQueue.add(loadTask);

        return loadTask;
    }

    /**
     * Load the string stored in the file located at file path associated with the provided saveFilePathExtension.
     * Loads string from file with "charsetName" charset (or the default charset if charsetName is null).
     * @param saveFilePathExtension This is the file path extension that is the file name of the file containing the save contents.
     * @param charsetName This is the charset to decode the file with, or null to use the default charset.
     * @return The string created from the file at the file path associated with the "saveFilePathExtension" or null if the file could not be found or another problem was encountered attempting to load the file.
     */
    public String loadStringFromFile(String saveFilePathExtension, String charsetName) {
        // Where the data comes from: The storage file path.
        File saveFile = null;

        // The contents read from the file.
        String fileContents = null;

        // The stream to read from;
        FileInputStream inputStream = null;

        // Synchronous read on the caller's thread, bypassing the serial queue.
        try {
            // The save file handle.
            saveFile = new File(this.getStorageFilePath(saveFilePathExtension));
            inputStream = new FileInputStream(saveFile);

            // Using the default charset or the charset provided? Create the buffered reader, reading the file into a string.
            BufferedReader bufferedReader;

            if (charsetName == null) {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream)); // Default charset.
            } else {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
            }

            String inputLine = null;
            StringBuilder stringBuilder = new StringBuilder();

            // readLine drops line terminators, so multi-line files come back joined with no
            // newlines between lines.
            while ((inputLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(inputLine);
            }

            // An empty file gives "" rather than null; null means the read failed.
            fileContents = stringBuilder.toString();
        } catch (FileNotFoundException fnfex) {
            NxLogger.warn(TAG, "[loadJSONObjectFromFile] " + fnfex.getMessage());
        } catch (UnsupportedEncodingException encex) {
            NxLogger.error(TAG,"[loadJSONObjectFromFile] " + encex.getMessage());
        } catch (Exception ex) {
            NxLogger.warn(TAG,"[loadJSONObjectFromFile] " + ex.getMessage());
        } finally {
            // The stream is always closed, even when the reader fails part way through.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioex) {
                    NxLogger.warn(TAG,"[loadJSONObjectFromFile] " + ioex.getMessage());
                }
            }
        }

        return fileContents;
    }

    /**
     * Start saving the file specified by the arguments:
     * @param saveFilePathExtension This is used to form the full name of the save file.
     * @param handler This NxStorageSaveTaskHandler object is notified after the operation is complete.
     * @return saveTask The task that this method is putting on the queue (to be executed at the right time, i.e. when all other storage tasks before it have completed).
     */
    public NxTaskStatus saveToFile(String saveFilePathExtension, NxStorageSaveTaskHandler handler) {
        // Like loadFromFile, the write happens later on the serial queue and the handler is told
        // when it finishes.
        NxStorageSaveTask saveTask = new NxStorageSaveTask(pathOfStorageFile, saveFilePathExtension, handler);
        internalQueue.add(saveTask);

        return saveTask;
    }

    /**
     * Setup this object so it can be used (must be called once before this object is used).
     * @return isSetup The value 'true' if call succeeded and 'false' on failure of the call.
     */
    public synchronized boolean setup(Activity activity) {
        // Only the first successful call sets the path; later calls cannot point storage at
        // another directory.
        if (!isSetup) {
            try {
                Context appContext = activity.getApplicationContext();

                if (appContext != null) {
                    // Uses the app's internal files directory, so the data is private to the app
                    // and removed on uninstall.
                    pathOfStorageFile = NxStorage.appendPathComponent(appContext.getFilesDir().getPath(), STORAGE_FILE_PATH);
                    isSetup = true;
                }
            } catch (Exception ex) {
                NxLogger.error(TAG, "[setup] Failed to setup storage: %s", ex.getMessage());
                isSetup = false;
            }
        }

        return isSetup;
    }

    /**
     * Stream the specified file via the NxStorageSaveTask.
     * @param fileStreamer The file streamer whose file is to be streamed.
     */
    public void streamFile(NxHttpService.FileStreamer fileStreamer) {
        // The task is handed to the streamer, not added to the internal queue, so this write is
        // not serialized with the other storage tasks.
        fileStreamer.setStorageTask(new NxStorageSaveTask(pathOfStorageFile, fileStreamer.getSavePath(), fileStreamer));
    }
}
