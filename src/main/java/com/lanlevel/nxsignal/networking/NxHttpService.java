package com.lanlevel.nxsignal.networking;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.storage.NxStorageLoadTaskHandler;
import com.lanlevel.nxsignal.storage.NxStorageSaveTask;
import com.lanlevel.nxsignal.storage.NxStorageSaveTaskHandler;
import com.lanlevel.nxsignal.storage.NxStorageTask;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * NxHttpService.java
 *
 * This service provides the ability to send an HTTP GET/POST
 * asynchronously. The callback to handle status, logging, or response is configurable.
 */
public class NxHttpService {

    private final static String TAG = "NxHttpService";
    private final static String DISPATCH_QUEUE_NAME = "io.Nexon.HttpService.Queue";
    private static final String STORAGE_FILE_NAME = "NxStorage";

    private DispatchQueue internalQueue;

    private static NxHttpService sharedInstance = null;

    /** Singleton private constructor. */
    private NxHttpService() {
        // The queue drains serially, so requests run one at a time in the order they were added.
        internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
        internalQueue.setPauseState(false);
    }

    /**
     * Singleton access method. If NxHttpService.sharedInstance == null, then it creates a new
     * instance of NxHttpService. Otherwise, it returns sharedInstance.
     *
     * @return single shared instance of the NxHttpService.
     */
    public static synchronized NxHttpService getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxHttpService();
        }
        return sharedInstance;
    }

    /**
     * Class used to handle the chained callback of the HttpTask and Storage save task.
     */
    public class FileStreamer implements NxHttpTaskHandler, NxStorageSaveTaskHandler {

        private NxStorageLoadTaskHandler originalRequestor;
        private String savePath;
        private NxHttpTask httpTask;
        private NxStorageTask fileSaver;

        private FileStreamer(String savePath, NxStorageLoadTaskHandler originalRequestor) {
            this.originalRequestor = originalRequestor;
            this.savePath = savePath;
        }

        public String getSavePath() {
            return savePath;
        }

        /**
         * Handles a failed HTTP task. This function
         * calls the response for handleFailedSaveTaskCallback.
         * @param task NxHttpTask object of the failed request.
         */
        public void handleFailedHttpTaskCallback(NxHttpTask task) {
            httpTask = task;
            NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Http response with status " +
                    "code: %d", httpTask.getStatusCode());
            // fileSaver must have been set through setStorageTask before any callback fires;
            // otherwise this cast passes null, and the success path would fail with a
            // NullPointerException.
            handleFailedSaveTaskCallback((NxStorageSaveTask)fileSaver);
        }

        /**
         * Handles the file not saving in disk. This load the file from the path passed
         */
        public void handleFailedSaveTaskCallback(NxStorageSaveTask task) {
            // The file is loaded even when the download or save failed, so whatever already exists
            // at savePath is returned, with no companion data.
            NxStorage.getInstance().loadFromFile(savePath, originalRequestor, null);
        }

        /**
         * Handles a completed HTTP task. On status code 200 this function runs
         * the save task, otherwise it calls handleFailedSaveTaskCallback.
         * @param task NxHttpTask object of the completed request.
         */
        public void handleSuccessfulHttpTaskCallback(NxHttpTask task) {
            httpTask = task;
            NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Http success with status " +
                    "code: %d", httpTask.getStatusCode());
            // Only 200 counts as success here. A 204 or other 2xx status is treated like a failure
            // and falls back to the existing file.
            if (httpTask.getStatusCode() == 200) {
                fileSaver.run();
            } else {
                handleFailedSaveTaskCallback((NxStorageSaveTask)fileSaver);
            }
        }

        /**
         * Handles the saved file writing to disk. This function calls the
         * NxStorageLoadTaskHandler of original request.
         */
        public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask task) {
            // The stream comes from the HTTP task that called back. The 32768-byte buffer (8192 *
            // 4) limits how much is held in memory at once. A null stream writes nothing, but the
            // file is still loaded.
            InputStream stream = httpTask.getStream();
            OutputStream os = task.getRawStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            int bufferSize = 8192 * 4;
            byte[] buf = new byte[bufferSize];
            int length;
            try {
                while (stream != null && (length = stream.read(buf)) != -1) {
                    bos.write(buf, 0, length);
                }
                bos.flush();
            } catch (IOException ioe) {
                // An I/O error is logged, and the partly written file is still loaded below.
                NxLogger.error(TAG, "%s", ioe.getMessage());
            }
            NxStorage.getInstance().loadFromFile(savePath, originalRequestor,
                    httpTask.getCompanionData());
        }

        public void setStorageTask(NxStorageTask fileSaver)
        {
            this.fileSaver = fileSaver;
        }
    }

    /**
     * Creates and adds an NxHttpTask to the internal DispatchQueue.
     *
     * @param url URL to send HTTP GET Request to
     * @param handler Object to pass URL response to
     * @param companionData Object containing any other data that needs to be passed
     *                      onto the handler.
     * @return NxHttpTask that was created and added to the internal DispatchQueue
     */
    public NxHttpTask sendGet(String url, Map<String, String> urlParams, NxHttpTaskHandler handler,
                              Object companionData) {
        // Without a handler nothing is queued and null is returned, so callers must check the
        // result.
        NxHttpTask task = null;
        if (handler != null) {
            task = new NxHttpTask(NxHttpTask.RequestType.GET, url, urlParams, null, handler,
                    companionData);
            internalQueue.add(task);
        }
        return task;
    }

    /**
     * Creates and adds an NxHttpTask to the internal DispatchQueue.
     *
     * @param url URL to send HTTP POST Request to
     * @param payload String of json to send as a payload to URL
     * @param handler Object to pass URL response to
     * @param companionData Object containing any other data that needs to be passed
                            onto the handler.
     * @return NxHttpTask that was created and added to the internal DispatchQueue
     */
    public NxHttpTask sendPostJson(String url, String payload, NxHttpTaskHandler handler,
                                   Object companionData) {
        NxHttpTask task = null;
        if (handler != null) {
            task = new NxHttpTask(NxHttpTask.RequestType.POST, url, null, payload, handler,
                    companionData);
            internalQueue.add(task);
        }
        return task;
    }

    /**
     * Downloads from the given URL and streams the response into the file at savePath.
     *
     * @param url URL to send HTTP GET Request to
     * @param urlParams query parameters appended to the URL
     * @param originalRequestor handler that receives the loaded file
     * @param savePath path of the file to write
     * @param companionData Object passed on to the handler
     * @return NxHttpTask that was created and added to the internal DispatchQueue
     */
    public NxHttpTask streamToFile(String url, Map<String, String> urlParams,
                                   NxStorageLoadTaskHandler originalRequestor, String savePath,
                                   Object companionData) {
        // A null requestor returns null with nothing queued. The streamer is handed to storage
        // before the task is queued, so it can receive its save task before the download
        // completes.
        NxHttpTask task = null;
        if (originalRequestor != null) {
            FileStreamer streamerToURL = new FileStreamer(savePath, originalRequestor);
            task = new NxHttpTask(NxHttpTask.RequestType.GET, url, urlParams, null, streamerToURL,
                    companionData);
            NxStorage.getInstance().streamFile(streamerToURL);
            internalQueue.add(task);
        }
        return task;
    }
}
