package com.lanlevel.nxsignal.networking;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.queue.NxTaskStatus;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Map;

/**
 * NxHttpTask.java
 *
 * This task provides the ability to send an HTTP GET/POST
 * asynchronously. The callback to handle status, logging, or response is configurable.
 */
public class NxHttpTask implements NxTaskStatus, Runnable {

    private final static String TAG = "NxHttpTask";

    RequestType reqType;
    private String payload;
    private Object companionData;
    private HttpType httpRequestType;
    private NxHttpTaskHandler handler;
    private Map<String, String> urlParams;
    private InputStream stream;
    private int streamSize;
    private static int MAX_CONNECTIONS = 5;
    private boolean running = false;
    private boolean valid = false;
    private int statusCode;
    private int contentSize;
    private String message;
    private String taskUrl;
    private FileChannel fileInfo;
    private float percentDownloaded;
    private long lastUpdate;
    public enum RequestType {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * Package-private constructor.
     *
     * @param reqType Request Type (GET, POST, PUT, DELETE)
     * @param taskUrl Destination for task to be sent to.
     * @param urlParams Query parameters appended to the URL.
     * @param payload JSON String payload
     * @param handler Object responsible for handling callback.
     * @param companionData Object that needs to be passed between request and handler.
     */
    NxHttpTask(RequestType reqType, String taskUrl, Map<String, String> urlParams,
               String payload, NxHttpTaskHandler handler, Object companionData) {
        this.taskUrl = taskUrl;
        this.handler = handler;
        this.httpRequestType = HttpType.getType(this.taskUrl);
        this.companionData = companionData;
        this.payload = payload;
        this.reqType = reqType;
        this.urlParams = urlParams;
        percentDownloaded = 0f;
        lastUpdate = 0;
    }

    /**
     * Creates an HttpURLConnection for the URL for the object.
     *
     * @return Object of HttpURLConnection created
     */
    private HttpURLConnection createConnection(boolean closeConnection) {
        HttpURLConnection connection = null;
        String url = null;
        try {
            url = taskUrl;
            if (urlParams != null && !urlParams.isEmpty()) {
                String encodedParams = NxUtils.urlEncodeUTF8(urlParams);
                url += "?" + encodedParams;
            }
            connection = (HttpURLConnection) (new URL(url).openConnection());

            // On retries the request asks the server to close the connection, so a stale pooled
            // connection is not reused.
            if (closeConnection) {
                connection.setRequestProperty("Connection", "close");
            }

            OutputStream os;
            BufferedWriter writer;

            switch(reqType) {
                case POST:
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    os = connection.getOutputStream();
                    writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // For POST the body is written here, before connect is called. A null payload
                    // would throw at this point.
                    writer.write(payload);
                    writer.flush();
                    writer.close();
                    os.close();
                    break;
                case PUT:
                    connection.setRequestMethod("PUT");
                    if (payload != null) {
                        connection.setDoOutput(true);
                        os = connection.getOutputStream();
                        writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(payload);
                        writer.flush();
                        writer.close();
                        os.close();
                    }
                    break;
                case DELETE:
                    connection.setRequestMethod("DELETE");
                    break;
                default:
                    break;
            }


        } catch (MalformedURLException mue) {
            valid = false;
            NxLogger.error(TAG, "[createConnection] MalformedURLException: " + mue.getMessage());
            handleFailedCase();
        } catch (IOException ioe) {
            valid = false;
            NxLogger.error(TAG, "[createConnection] IOException" + ioe.getMessage());
            connection = null;
            handleFailedCase();
        }
        return connection;
    }

    private void disconnect(HttpURLConnection connection){
        if(connection != null){
            connection.disconnect();
        }
        valid = false;
    }

    /**
     * Actually sends the payload to the HttpURLConnection created for URL provided. Then
     * contacts the handler for handling of returned information.
     */
    private synchronized void forceOneRunOnObjectAtATime() {
        running = true;
        if (handler != null) {
            HttpURLConnection connection = null;
            boolean sent = false;
            int retry = 0;

            for (int i = 0; i < MAX_CONNECTIONS + 1 && !sent; ++i)
            {
                try
                {
                    connection = createConnection(retry > 0 && retry <= MAX_CONNECTIONS);
                    if (connection != null) {
                        NxLogger.verbose(TAG, "[forceOneRunOnObjectAtATime] Sending payload.");

                        connection.connect();
                        statusCode = connection.getResponseCode();
                        // The value 1 is the default used when the Content-Length header is
                        // missing.
                        contentSize = connection.getHeaderFieldInt("Content-Length", 1);

                        message = null;
                        // For a 2xx other than 204, the stream is the body. For 204, the stream keeps its previous
                        // value. For any other status, the error body is read into message, and
                        // the success callback is still called.
                        if (statusCode >= 200 && statusCode < 300 && statusCode != 204) {
                            stream = connection.getInputStream();
                        } else if (statusCode != 204) {
                            stream = connection.getErrorStream();
                            // message is null at this point, so getStringBody reads the error
                            // stream instead of returning message.
                            String url = getStringBody();
                            message = connection.getResponseMessage();
                            message += "\n" + url;
                        }

                        valid = true;
                        handler.handleSuccessfulHttpTaskCallback(this);
                        sent = true;
                    } else {
                        break;
                    }
                }
                catch(EOFException eofe)
                {
                    NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] EOFException occurred " +
                            "with HTTP request " + reqType + taskUrl + " " + eofe.getMessage());
                    retry++;
                    // If retries remain, the connection is dropped and the stream is closed before
                    // the next attempt. Once they run out, the failure callback is called exactly
                    // once.
                    if(retry <= MAX_CONNECTIONS)
                    {
                        disconnect(connection);
                        connection = null;
                        reset();
                    }
                    else
                    {
                        valid = false;
                        handleFailedCase();
                    }
                }
                catch (IOException ioe) {
                    valid = false;
                    NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] IOException occurred " +
                            "with HTTP request " + reqType + taskUrl + " " + ioe.getLocalizedMessage());
                    handleFailedCase();
                    break;
                }
                catch (Exception e) {
                    valid = false;
                    NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getClass().getName() + " occurred " +
                            "with HTTP request " + taskUrl + " " + NxUtils.getStackTraceAsString(e));
                    handleFailedCase();
                    break;
                }
                finally
                {
                    // This runs after the success callback has returned, so handlers must consume
                    // the stream inside the callback. It also sets valid back to false.
                    disconnect(connection);
                }
            }
        } else {
            NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] No handler assigned. Unable to run NxHttpTask.");
        }
    }

    /**
     * A failure without an HTTP status is reported as 503. An exception thrown by the handler is
     * logged and not rethrown.
     */
    private void handleFailedCase() {
        if (statusCode <= 0) {
            statusCode = 503;
        }
        try {
            handler.handleFailedHttpTaskCallback(this);
        } catch (Exception e) {
            NxLogger.error(TAG, e.getMessage());
        }
    }

    private void reset()
    {
        streamSize = 1;
        if(stream != null)
        {
            try {
                stream.close();
            } catch (IOException e) {
                NxLogger.error(TAG, "%s", e.getMessage());
            }
        }
    }

    public Object getCompanionData() {
        return companionData;
    }

    /**
     * Returns the Content-Length of the response.
     *
     * @return content size in bytes
     */
    public int getContentSize() {
        return contentSize;
    }


    /**
     * The value is recomputed at most once per second while fileInfo is set; this class never sets
     * it, so the value stays 0.
     */
    public float getPercentStatus() {
        if(fileInfo != null && System.currentTimeMillis() - lastUpdate > 1000) {
            try {
                percentDownloaded = (float)fileInfo.position() / (float)contentSize;
            } catch (IOException e) {
                NxLogger.error(TAG, "[getPercentStatus] " + e.getMessage());
            }
            lastUpdate = System.currentTimeMillis();
        }
        return percentDownloaded;
    }

    /**
     * Returns the status of the network request.
     *
     * @return status code of the HTTP response
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the response stream.
     */
    public InputStream getStream() {
        return stream;
    }

    /**
     * Get the body of the url response as a String.
     *
     * @return response body, or null if no response was received
     */
    public String getStringBody() {
        String nxHttpResponse;
        // A status of 0 means no response was received, so null is returned. Line breaks are
        // dropped when the body is read. The stream can be read only once.
        if(statusCode == 0) {
            nxHttpResponse = null;
        } else if(message != null) {
            nxHttpResponse = message;
        } else {
            BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
            StringBuilder response = new StringBuilder();
            String line;
            try {
                while((line = rd.readLine()) != null) {
                    response.append(line);
                }
            } catch (IOException ioe) {
                NxLogger.error(TAG, "[getStringBody] " + ioe.getMessage());
            }
            nxHttpResponse = response.toString();
        }
        return nxHttpResponse;
    }

    /**
     * Returns the URL the object is sending the payload to.
     *
     * @return URL String of task
     */
    public String getTaskUrl() {
        return taskUrl;
    }

    /**
     * Checks if the task holds a valid response.
     *
     * @return validity status of the task.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Overriden run method from the Runnable interface.
     */
    public void run() {
        // The running flag is never cleared, so a task can run only once. Later calls to run do
        // nothing.
        if (!running) {
            this.forceOneRunOnObjectAtATime();
        }
    }

    public enum HttpType {
        HTTPS ("https://", 1),
        HTTP  ("http://", 2);

        private String strValue;
        private int intValue;

        HttpType(String strValue, int intValue) {
            this.intValue = intValue;
            this.strValue = strValue;
        }

        public static HttpType getType(String urlString) {

            HttpType retValue;

            // force the url string paramter to lowercase
            urlString = urlString.toLowerCase();

            // do a comparison with the url string parameter based on the definitions of the enum
            if(urlString.startsWith(HTTP.toString()) ) {
                retValue = HTTP;
            }
            else if(urlString.startsWith(HTTPS.toString())) {
                retValue = HTTPS;
            }
            else {
                throw new IllegalArgumentException("Url should start with https:// or http://");
            }

            return retValue;
        }

        public int toInt() {
            return intValue;
        }

        public String toString() {
            return strValue;
        }
    }

    static {
        // A system property, when present, sets the retry limit. A value that is not numeric
        // throws during class initialisation.
        if(System.getProperty("http.maxConnections") != null) {
            MAX_CONNECTIONS = Integer.parseInt(System.getProperty("http.maxConnections"));
        }
    }
}
