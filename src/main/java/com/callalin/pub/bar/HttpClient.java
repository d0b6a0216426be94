/*
 * Sends GET requests on a shared cached thread pool and wraps each answer, or the I/O failure, in
 * an HttpResponse for the caller's callback. execute opens the connection, reads the body or error
 * stream as UTF-8 text and parses it as JSON, falling back to an empty object, so callers never
 * get a null JSON object.
 */
package com.callalin.pub.bar;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON requests to the patch server. Each request runs on a worker thread, and its callback is
 * called on that thread.
 */
public class HttpClient {
    public enum HttpMethod {
        GET
    }

    public interface HttpCallback {
        void onResponse(HttpResponse response);
    }

    private static final int TIMEOUT_MS = 15000;
    /**
     * Concurrent requests each get a thread, and idle threads are reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void request(Context context, final HttpMethod method, final String url, final JSONObject body, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(execute(method, url));
            }
        });
    }

    private static HttpResponse execute(HttpMethod method, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            int status = connection.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream, which can be null; the
            // status line's message is used as the text then.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in != null ? readText(in) : connection.getResponseMessage();

            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (JSONException | NullPointerException e) {
                json = new JSONObject();
            }
            NXPatcherLog.debug("HTTP " + method + " " + url + " -> " + status);
            return new HttpResponse(status, text, json);
        } catch (IOException e) {
            NXPatcherLog.error("HTTP " + method + " " + url + " failed: " + e);
            // Status 0 marks that no answer came, which Error.build turns into a connection error.
            return new HttpResponse(0, e.toString(), new JSONObject());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once, after all bytes are gathered, keeps a multi-byte character that was
            // split across two reads intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
