/*
 * Runnable that posts one error report as JSON. The constructor captures the message, code, base
 * URL, app id and environment. `run` calls `sendError`, which builds the payload with
 * `makePayload`, adding the SDK version and device details from shared singletons. It then POSTs
 * the payload in UTF-8 to the base URL plus "api/error", reads the response code and disconnects.
 * Failures are written straight to Android `Log`, not through `NxLogger.error`, so a failed report
 * does not start another report.
 */
package com.lanlevel.nxsignal.networking;

import android.util.Log;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxDeviceInfo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NxErrorRequest implements Runnable {
    private static final String TAG = NxErrorRequest.class.getSimpleName();

    private String urlString;
    private String errorMessage;
    private String appId;
    private String environment;
    private int errorCode;

    public NxErrorRequest(String message, int code, String urlStr, String appId, String environ) {
        errorMessage = message;
        errorCode = code;
        urlString = urlStr;
        this.appId = appId;
        environment = environ;
    }

    /**
     * If a `put` throws, the keys added before it stay and the partial object is still returned
     * and sent.
     */
    private String makePayload(String errorMessage, int errorCode, String appId, String environment) {
        String payload = new String();

        JSONObject json = new JSONObject();
        try {

            json.put("nxa", appId);
            json.put("env", environment);
            json.put("message", errorMessage);
            json.put("code", errorCode);
            json.put("sdk_version", NxActivityManager.getInstance().getSDKVersion());
            json.put("device_make", NxDeviceInfo.getInstance().getDeviceMake());
            json.put("device_model", NxDeviceInfo.getInstance().getDeviceModel());
            json.put("device_name", NxDeviceInfo.getInstance().getDeviceName());
            json.put("os_platform", NxDeviceInfo.getInstance().getOSPlatform());
            json.put("os_name", NxDeviceInfo.getInstance().getOSName());

        } catch(JSONException ex) {
            Log.e(NxLogger.NEXON_TAG, "[makePayload] JSONException occurred " + ex.getLocalizedMessage());
        }

        return json.toString();
    }

    public void run() {
        this.sendError();
    }

    public void sendError() {
        String payload = makePayload(this.errorMessage, this.errorCode, this.appId, this.environment);

        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL(this.urlString + "api/error")).openConnection();
            connection.setRequestMethod ("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // The buffered request is sent when the response code is requested, after which the
            // connection is disconnected.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(payload);
            writer.flush();

            writer.close();
            os.close();
            // The status is discarded: any HTTP response ends the request quietly, and only
            // exceptions are logged.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException ex) {
            Log.e(NxLogger.NEXON_TAG, "[sendError] IOException occurred with error http request " + this.urlString + " " + ex.getLocalizedMessage());
        } catch (Exception ex) {
            Log.e(NxLogger.NEXON_TAG, "[sendError] Exception occurred with error http request " + this.urlString + " " + ex.getLocalizedMessage());
        }
    }
}
