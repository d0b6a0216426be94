package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

/**
 * This class opens a file from the file system, and provides several ways to obtain the file data stored therein.
 */
public class NxStorageLoadTask extends NxStorageTask {
    /** Tag used for logging. */
    private static final String TAG = "NxStorageLoadTask";

    /** Data passed in by the requester of this load task, handed back to the handler. */
    private Object companionData;

    /** The input stream used to read the file from the file system. */
    private FileInputStream rawStream;

    /** The file handle to read information about the file. */
    private File fileHandle;

    /** used to check how much data has been read. */
    private FileChannel fileInfo;

    /** The object handling a successful or failed load. */
    private NxStorageLoadTaskHandler handler;

    /** Is the file valid and ready to be read? => Can you open it? */
    private boolean valid = false;

    /** The value read from the file. */
    private String value = null;

    /** Keep track of the last return value of getPercentStatus, and return that between reads of the value. */
    private float percentRead = 0.0f;

    /** The last time the percent status was refreshed. */
    private long lastUpdate = 0L;

    /**
     *
     * @param storagePath The absolute path of the storage file.
     * @param saveFilePathExtension The path extension of the file to load data from.
     * @param handler The handler of this load.
     * @param companionData Companion data to be stored for use by the handler.
     */
    NxStorageLoadTask(String storagePath, String saveFilePathExtension, NxStorageLoadTaskHandler handler, Object companionData) {
        // The parent works out the full file path from the storage path and extension, which
        // getPath returns.
        super(StorageTaskType.LOAD,storagePath,saveFilePathExtension);
        this.companionData = companionData;
        this.handler = handler;
    }

    /**
     * Forces only one run of an Object at the time.
     */
    private synchronized void forceOneRunOnObjectAtATime() {
        // With no handler the task does nothing, not even notify a failure, since there is no one
        // to tell.
        if (handler != null) {
            try {
                NxLogger.verbose(TAG, "----------------------------------------" + this.getPath());

                // Specify where and how to access the data: From the save file in local storage.
                fileHandle = new File(this.getPath());
                // The stream stays open only while the handler callback runs, so the handler must
                // read all it needs inside the callback.
                rawStream = new FileInputStream(fileHandle);
                fileInfo = rawStream.getChannel();

                // Mark this as a valid read task and notify the handler of the good news.
                valid = true;

                // valid is set before the callback so the handler can check isValid while reading.
                handler.handleSuccessfulLoadTaskCallback(this);
            } catch (FileNotFoundException fnfex) {
                valid = false;
                NxLogger.warn(TAG,"[forceOneRunOnObjectAtATime] " + fnfex.getMessage());
                // A missing file goes to the failure callback instead of the success one.
                this.notifyFailed();
            } catch (Exception ex) {
                valid = false;
                NxLogger.warn(TAG,"[forceOneRunOnObjectAtATime] " + ex.getMessage());
                this.notifyFailed();
            } finally {
                // The handler is done with the stream: close it.
                if (rawStream != null) {
                    // Closing here means getInputStream and getStringValue called after the
                    // callback find a closed stream; valid goes false to show that.
                    try {
                        rawStream.close();
                        valid = false;
                    } catch (IOException ioex) {
                        NxLogger.warn(TAG,"[forceOneRunOnObjectAtATime] " + ioex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * This method reads the file from local storage into a string, line by line.
     * @param charsetName The charset to decode the file with, or null to use the default charset.
     * @return contentsOfFile The contents of the file as a string, or null on failure.
     */
    private String getStringFromFile(String charsetName) {
        String contentsOfFile;

        try {
            // Using the default charset or the charset provided? Create the buffered reader, reading the file into a string.
            BufferedReader bufferedReader;

            if (charsetName == null) {
                // Reads straight from rawStream, so this only works while the success callback is
                // running and the stream is open.
                bufferedReader = new BufferedReader(new InputStreamReader(rawStream)); // Default charset.
            } else {
                bufferedReader = new BufferedReader(new InputStreamReader(rawStream, charsetName));
            }

            String inputLine = null;
            StringBuilder stringBuilder = new StringBuilder();
            boolean firstLine = true;

            // Read until the end of the file.
            while ((inputLine = bufferedReader.readLine()) != null) {
                if (!firstLine) {
                    stringBuilder.append('\n');
                }
                firstLine = false;
                stringBuilder.append(inputLine);
            }

            contentsOfFile = stringBuilder.toString();
        } catch (UnsupportedEncodingException encex) {
            NxLogger.error(TAG,"[getStringFromFile] " + encex.getMessage());
            contentsOfFile = null;
        } catch (FileNotFoundException fnfex) {
            NxLogger.error(TAG,"[getStringFromFile] " + fnfex.getMessage());
            contentsOfFile = null;
        } catch (IOException ex) {
            NxLogger.error(TAG,"[getStringFromFile] " + ex.getMessage());
            contentsOfFile = null;
        }

        return contentsOfFile;
    }

    /**
     * Notifies the handler of the failure of the load.
     */
    private void notifyFailed() {
        // A throwing handler is logged and swallowed so it cannot stop the queue thread.
        try {
            handler.handleFailedLoadTaskCallback(this);
        } catch (Exception ex) {
            NxLogger.error(TAG,"[notifyFailed] " + NxUtils.getStackTraceAsString(ex));
        }
    }

    /**
     * Get the companion data passed in when this load task was created.
     * @return companionData The companion data for the handler.
     */
    public Object getCompanionData() {
        return companionData;
    }

    /**
     * Get an object from which data from the filesystem (in the context of the task it is a file) can be read.
     * @return rawStream The raw stream from which data might be read.
     */
    public InputStream getInputStream() {
        return rawStream;
    }

    /**
     * Get the % of the task that is complete.
     * @return percentRead The fraction of the load task complete (1.0 == 100%).
     */
    @Override
    public float getPercentStatus() {
        // Refreshes at most once a second; between refreshes the last value is returned. For
        // example, position 512 of a 2048-byte file gives 0.25.
        if (fileInfo != null && (System.currentTimeMillis() - lastUpdate) > 1000L) {
            try {
                // Skipped while fileInfo is null (not yet run, or the open failed);
                // only IOException is caught. An empty file gives 0/0, which is NaN.
                percentRead = (float) fileInfo.position() / fileInfo.size();
            } catch (IOException ioex) {
                NxLogger.error(TAG,"[getPercentStatus] " + NxUtils.getStackTraceAsString(ioex)); 
            }

            lastUpdate = System.currentTimeMillis();
        }

        return percentRead;
    }

    /**
     * Read data from the filesystem (in the context of the task it is a file) and return it as a string.
     * @param charsetName The desired charset of the data: Can be null to use default charset.
     * @return contents The contents of the data: Null on error (see the return value of the .isValid() method to determine is this is on error (or valid data that happen to be null)).
     */
    public String getStringValue(String charsetName) {
        // The first result is cached, and the charset of later calls is ignored; a null result is
        // not cached, so a failed read will try again.
        if (value == null) {
            value = getStringFromFile(charsetName);
        }

        return value;
    }

    /**
     * Is this load task valid? I.e. is the file stream open and readable?
     * @return valid This value is true when the load task can be used to read data from its stream.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Put this on a dispatch queue to start the task.
     */
    @Override
    public void run() {
        // Synchronized through the helper, so the same task object never runs twice at once.
        forceOneRunOnObjectAtATime();
    }
}
