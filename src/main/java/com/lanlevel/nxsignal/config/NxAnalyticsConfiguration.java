/*
 * Reads seven required top-level analytics settings into a map keyed by JsonKeys constants. The
 * api_server_url object is also kept as its own map for getApiServerUrl. The first missing or
 * mistyped key stops parsing, its message is recorded, and isValid returns false from then on.
 * Values parsed before that failure stay available through getConfigValue.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents configuration pertaining to NxAnalytics.
 */
public class NxAnalyticsConfiguration {
    private Map<String, Object> config;
    private List<String> configErrors;
    private Map<String, Object> apiServerURLs;
    private static final String TAG = "NxAnalyticsConfiguration";
    public NxAnalyticsConfiguration(JSONObject configurationObject)
    {
        this.config = new HashMap<>();
        this.configErrors = new ArrayList<>();
        try {
            // Read first, so if it fails apiServerURLs stays null and getApiServerUrl throws
            // NullPointerException.
            this.apiServerURLs = NxUtils.convertJSONObjectToMap(configurationObject.getJSONObject(JsonKeys.ANALYTICS_API_SERVER_URL));
            this.config.put(JsonKeys.ANALYTICS_API_SERVER_URL, this.apiServerURLs);
            this.config.put(JsonKeys.LOGGING_MAX_LOG_SIZE, configurationObject.getInt(JsonKeys.LOGGING_MAX_LOG_SIZE));
            this.config.put(JsonKeys.LOGGING_REMOTE_LOGGING, configurationObject.getBoolean(JsonKeys.LOGGING_REMOTE_LOGGING));
            this.config.put(JsonKeys.ANALYTICS_PARTNER_ID, configurationObject.getString(JsonKeys.ANALYTICS_PARTNER_ID));
            this.config.put(JsonKeys.ANALYTICS_APP_ID, configurationObject.getString(JsonKeys.ANALYTICS_APP_ID));
            // Stored under sdk_version_config rather than under config_version, the name it was
            // read with.
            this.config.put(JsonKeys.COMMON_PARAMETER_SDK_VERSION_CONFIG, configurationObject.getString(JsonKeys.ANALYTICS_CONFIG_VERSION));
            this.config.put(JsonKeys.ANALYTICS_ERROR_EVENT_CHANNEL_ENABLED, configurationObject.getBoolean(JsonKeys.ANALYTICS_ERROR_EVENT_CHANNEL_ENABLED));
        }
        catch(JSONException e)
        {
            this.configErrors.add(e.getMessage());
            NxLogger.error(TAG, "[NxAnalyticsConfiguration] " + e.getMessage());
        } catch(Exception e) {
            this.configErrors.add(e.getMessage());
            NxLogger.error(TAG, "[NxAnalyticsConfiguration] " + e.getMessage());
        }
    }

    public String getApiServerUrl(String key) {
        // An unknown key yields null, which makes toString throw NullPointerException; a
        // non-string value is returned through its toString.
        return this.apiServerURLs.get(key).toString();
    }

    public String getAppId() {
        return ((String)this.config.get(JsonKeys.ANALYTICS_APP_ID));
    }

    /**
     * Returns null for any key that was never stored, including keys after a parse failure.
     */
    public Object getConfigValue(String key) {
        return this.config.get(key);
    }

    public boolean isValid() {
        return this.configErrors.isEmpty();
    }
}
