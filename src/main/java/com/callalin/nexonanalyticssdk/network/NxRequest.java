/*
 * Builds and runs one HTTP GET or POST as a Callable that yields an NxResponse holding the status
 * code and at most one line of response text. The Builder collects the URL, method, timeouts, POST
 * body and up to two header pairs, and build() copies them into the request. call() configures a
 * connection through initConnection, connects, and hands the open connection to requestPost or
 * requestGet according to the method. Both readers close the streams they opened before returning.
 * call() then disconnects, and any IOException is logged and turns the result into null.
 */
package com.callalin.nexonanalyticssdk.network;

import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * A Callable, so it can be submitted to an ExecutorService and its NxResponse read back from the
 * returned Future.
 */
public class NxRequest implements Callable<NxResponse> {

    public interface Type {
        String GET = "GET";
        String POST = "POST";
    }

    private URL url;
    /**
     * Holds one of the Type constants, and only the Builder sets it; GET unless post() was called.
     */
    private String method;
    private String postData;
    private int readTimeout;
    private int connectionTimeout;

    private String apiKey;
    private String apiValue;
    private String extraKey;
    private String extraValue;

    @Override
    public NxResponse call() {
        NxResponse nxResponse = null;
        try {
            HttpURLConnection connection = initConnection();
            connection.connect();

            if (method == Type.POST) {
                nxResponse = requestPost(connection);
            } else if (method == Type.GET) {
                nxResponse = requestGet(connection);
            }

            connection.disconnect();
        } catch (ProtocolException protocolException) {
            NxLogcat.e("NxRequest.call(), Protocol error : " + protocolException.getMessage());
        } catch (IOException ioException) {
            NxLogcat.e("NxRequest.call(), IOException : " + ioException.getMessage());
        }
        return nxResponse;
    }

    public HttpURLConnection initConnection() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)url.openConnection();
            // Every request, GET included, declares a JSON UTF-8 body type.
            conn.setRequestProperty("Content-type", "application/json; charset=utf-8");
            conn.setRequestMethod(method);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectionTimeout);
        } catch (IOException ioException) {
            NxLogcat.e("initConnection, IOException : " + ioException.getMessage());
        }

        if (method == Type.POST) {
            conn.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // being buffered first to compute a Content-Length.
            conn.setChunkedStreamingMode(0);
        }

        // A null key means no header is added, so apiKey and extraHeader are each optional.
        if (apiKey != null) {
            conn.setRequestProperty(apiKey, apiValue);
        }

        if (extraKey != null) {
            conn.setRequestProperty(extraKey, extraValue);
        }

        return conn;
    }

    public NxResponse requestPost(HttpURLConnection connection) throws IOException {
        OutputStream out = connection.getOutputStream();
        BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(out));
        bufWriter.write(postData);
        bufWriter.flush();

        // getResponseCode completes the request after the body is written. Only a non-200 code
        // reads anything back, and only the first line of the error stream. For example, a 400
        // reply with body "bad\nrequest" gives "bad", while a 200 reply leaves the text null.
        int responseCode = connection.getResponseCode();
        String stringResponse = null;
        InputStream errorStream = null;
        BufferedReader reader = null;
        if(responseCode != HttpURLConnection.HTTP_OK) {
            errorStream = connection.getErrorStream();
            if (errorStream != null) {
                reader = new BufferedReader(new InputStreamReader(errorStream));
                stringResponse = reader.readLine();
            }
        }

        // NxUtils.close ignores nulls, so the streams that were never opened on the 200 path need
        // no check.
        NxUtils.close(errorStream);
        NxUtils.close(reader);
        NxUtils.close(bufWriter);

        return new NxResponse(responseCode, stringResponse);
    }

    /**
     * Reads one line from the body, or from the error stream for non-200 codes; getErrorStream can
     * return null, in which case the body text is null.
     */
    public NxResponse requestGet(HttpURLConnection connection) throws IOException {
        int responseCode = connection.getResponseCode();
        InputStream inNS = null;
        if(responseCode == HttpURLConnection.HTTP_OK) {
            inNS = connection.getInputStream();
        } else {
            inNS = connection.getErrorStream();
        }

        BufferedReader reader = null;
        String stringResponse = null;
        if (inNS != null) {
            reader = new BufferedReader(new InputStreamReader(inNS));
            stringResponse = reader.readLine();
        }

        NxUtils.close(inNS);
        NxUtils.close(reader);

        return new NxResponse(responseCode, stringResponse);
    }

    public static class Builder {
        private URL url;
        private String method = NxRequest.Type.GET;
        /**
         * Both timeouts are in milliseconds and default to 30 seconds. They are passed unchanged
         * to setReadTimeout and setConnectTimeout, where 0 means no timeout.
         */
        private int readTimeout = 30000;
        private int connectionTimeout = 30000;
        private String postData;

        private String apiKey;
        private String apiValue;
        private String extraKey;
        private String extraValue;

        /**
         * The URL is parsed here, so a malformed string fails while building rather than when the
         * request is run.
         */
        public Builder url(String urlString) throws MalformedURLException {
            url = new URL(urlString);
            return this;
        }

        public Builder connectionTimeout(int timeOut) {
            connectionTimeout = timeOut;
            return this;
        }

        public Builder readTimeout(int timeOut) {
            readTimeout = timeOut;
            return this;
        }

        /**
         * Setting a body is the only way to switch the method to POST.
         */
        public Builder post(String postString) {
            postData = postString;
            method = NxRequest.Type.POST;
            return this;
        }

        /**
         * Each call replaces the previous pair, so at most one API header and one extra header are
         * sent.
         */
        public Builder apiKey(String key, String value) {
            apiKey = key;
            apiValue = value;
            return this;
        }

        public Builder extraHeader(String extraK, String extraV) {
            extraKey = extraK;
            extraValue = extraV;
            return this;
        }

        public NxRequest build() {
            return new NxRequest(this);
        }
    }

    private NxRequest(Builder builder) {
        url = builder.url;
        postData = builder.postData;
        method = builder.method;
        readTimeout = builder.readTimeout;
        connectionTimeout = builder.connectionTimeout;
        apiKey = builder.apiKey;
        apiValue = builder.apiValue;
        extraKey = builder.extraKey;
        extraValue = builder.extraValue;
    }

}
