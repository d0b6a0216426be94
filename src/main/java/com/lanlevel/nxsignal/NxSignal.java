/*
 * Starts the signal SDK and forwards the public calls to its singletons. start checks its
 * arguments and whether a start already ran, configures the logger from the options, then sets up
 * persistent storage, storage, configuration, the error handler, the activity manager and the
 * SDK-generated values, in that order. The other methods pass straight through to the activity
 * manager or the generated values, so they rely on start having run first.
 */
package com.lanlevel.nxsignal;

import android.app.Activity;

import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.logging.NxErrorHandler;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.storage.NxPersistentStorage;
import com.lanlevel.nxsignal.storage.NxStorage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Entry point of the signal SDK. start sets the parts up in the order they depend on each other;
 * events sent before the server signature arrives wait in the SDK.
 */
public final class NxSignal {
    private static final String TAG = "NxSignal";

    private NxSignal() {
    }

    /**
     * Synchronized on the class, so two concurrent starts can't both pass the isSetup check below.
     */
    public static synchronized void start(Activity activity, String apiKey, NxSignalOptions options) {
        if (activity == null || apiKey == null || options == null) {
            NxLogger.error(TAG, "[start] activity, api key and options are required.");
            return;
        }
        // The activity manager's isSetup decides whether start already ran; if it did, nothing
        // below runs again.
        if (NxActivityManager.getInstance().isSetup()) {
            NxLogger.warn(TAG, "[start] already started.");
            return;
        }
        // The logger is configured first, so any logging by the setups that follow already uses
        // the chosen level, environment and console output.
        NxLogger.setCurrentLogLevelFromString(options.getLogLevel());
        NxLogger.setEnvironment(options.getEnvironment());
        NxLogger.setIsOutputLoggingToConsole(options.isOutputLoggingToConsole());

        NxPersistentStorage.getInstance().setup(activity);
        NxStorage.getInstance().setup(activity);
        NxConfigurationManager.getInstance().setup(options);
        // The error handler needs the analytics configuration, so it is set up only when the
        // configuration manager reports ready; otherwise this start leaves it unset.
        if (NxConfigurationManager.getInstance().isReady()) {
            NxErrorHandler.getInstance().setup(options.getEnvironment(),
                    NxConfigurationManager.getInstance().getConfiguration().getAnalyticsConfiguration());
        }
        NxActivityManager.getInstance().setup(activity, apiKey, options);
        NxSDKGeneratedValues.getInstance().setup(activity, apiKey, options);
    }

    public static void reportCustomEvent(String eventType, Map<String, Object> parameters, Map<String, Object> extraPrivateParameters) {
        NxActivityManager.getInstance().sendEvent(eventType, parameters, extraPrivateParameters);
    }

    public static Map<String, Object> getGlobalDefaultValues() {
        return NxActivityManager.getInstance().getOverwriteParameters();
    }

    public static void setGlobalDefaultValues(Map<String, Object> values) {
        NxActivityManager.getInstance().setFieldDefaultValues(values);
    }

    /**
     * The SDK-generated parameters (device ids, signature, app and device facts) as JSON.
     */
    public static String getJsonClientMetadata() {
        return new JSONObject(NxSDKGeneratedValues.getInstance().getParameters()).toString();
    }

    public static void setNPSN(String npsn) {
        NxActivityManager.getInstance().setNPSN(npsn);
    }

    public static void setOptions(NxSignalOptions options) {
        NxActivityManager.getInstance().setOptions(options);
    }
}
