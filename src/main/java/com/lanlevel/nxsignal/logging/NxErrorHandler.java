/*
 * Singleton that forwards error reports to a remote endpoint on background threads. `setup` must
 * run with a non-null configuration before `sendError` does anything. It copies the environment,
 * app id, server URL and channel flag into fields, and opens the send gate only when the flag is
 * on and all three strings are non-empty. `sendError` checks that gate under `_stateLock` and runs
 * one `NxErrorRequest` per error on a new thread.
 */
package com.lanlevel.nxsignal.logging;

import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.networking.NxErrorRequest;
import com.lanlevel.nxsignal.utils.NxUtils;

public class NxErrorHandler {

    /**
     * Created lazily by the synchronized `getInstance`, so concurrent first calls still yield one
     * instance.
     */
    private static NxErrorHandler sharedInstance = null;
    /**
     * Guards `canSendEvent` between `setup` and `sendError`.
     */
    private Object _stateLock = new Object();
    private String environment;
    private String appId;
    private String urlString;
    private boolean errorEventChannelEnabled;

    /**
     * Starts false, so every error is dropped until `setup` succeeds. It is only ever set to true
     * here, never reset.
     */
    private boolean canSendEvent = false;

    private NxErrorHandler() {

    }

    public static synchronized NxErrorHandler getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxErrorHandler();
        }

        return sharedInstance;
    }

    public boolean canSendEvent() {
        return canSendEvent;
    }

    public boolean errorEventChannelEnabled() {
        return errorEventChannelEnabled;
    }

    public void sendError(String errorMessage, int errorCode) {
        synchronized (_stateLock) {
            if (canSendEvent) {
                // The current field values are copied into the request, so a later `setup` does
                // not alter a request already started.
                NxErrorRequest errorRequest = new NxErrorRequest(errorMessage, errorCode, urlString, appId, environment);
                Thread thread = new Thread(errorRequest);
                thread.start();
            }
        }
    }

    public void setup(String envName, NxAnalyticsConfiguration config) {
        if (config != null) {
            environment = envName;
            appId = config.getAppId();
            errorEventChannelEnabled = (Boolean) config.getConfigValue("error_event_channel_enabled");
            urlString = config.getApiServerUrl(envName);

            // A failing check leaves the gate unchanged. For example, on a first call with the
            // flag true but an empty app id, it stays false.
            if (errorEventChannelEnabled &&
                    !NxUtils.isNullOrEmptyString(urlString) &&
                    !NxUtils.isNullOrEmptyString(environment) &&
                    !NxUtils.isNullOrEmptyString(appId)) {
                synchronized (_stateLock) {
                    canSendEvent = true;
                }
            }
        }
    }

}
