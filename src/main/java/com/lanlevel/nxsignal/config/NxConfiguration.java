/*
 * Parses the configuration JSON in its constructor and collects problems in an error list instead
 * of throwing; isValid is true only when that list is empty.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole SDK configuration: the analytics part ("analytics_configuration") and one adapter
 * configuration per entry of "adapters", keyed by its "adapter_identifier". Valid when every part
 * parsed without errors.
 */
public class NxConfiguration {
    private static final String TAG = "NxConfiguration";

    private NxAnalyticsConfiguration analyticsConfiguration;
    private final Map<String, NxAdapterConfiguration> adapterConfigurations = new HashMap<>();
    private final List<String> errors = new ArrayList<>();

    /**
     * A JSONException, such as one from a missing key, stops parsing at that point. Adapters read
     * before it stay in the map, and analyticsConfiguration stays null if its own key was missing.
     */
    public NxConfiguration(JSONObject configurationObject) {
        try {
            analyticsConfiguration = new NxAnalyticsConfiguration(configurationObject.getJSONObject(JsonKeys.ANALYTICS_CONFIGURATION));
            if (!analyticsConfiguration.isValid()) {
                errors.add("analytics configuration is not valid");
            }

            JSONArray adapters = configurationObject.getJSONArray(JsonKeys.ADAPTERS);
            for (int i = 0; i < adapters.length(); i++) {
                // An invalid adapter is skipped and recorded by its index. For example, [valid A,
                // invalid, valid B] leaves A and B in the map, and errors holds "adapter
                // configuration 1 is not valid".
                NxAdapterConfiguration adapterConfiguration = new NxAdapterConfiguration(adapters.getJSONObject(i));
                if (!adapterConfiguration.isValid()) {
                    errors.add("adapter configuration " + i + " is not valid");
                    continue;
                }
                // A repeated identifier replaces the earlier adapter.
                adapterConfigurations.put(adapterConfiguration.getAdapterIdentifier(), adapterConfiguration);
            }
        } catch (JSONException e) {
            errors.add(e.getMessage());
            NxLogger.error(TAG, "[NxConfiguration] " + e.getMessage());
        }
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    /**
     * The list itself is returned, not a copy, so callers see its contents and can change them.
     */
    public List<String> getErrors() {
        return errors;
    }

    public NxAnalyticsConfiguration getAnalyticsConfiguration() {
        return analyticsConfiguration;
    }

    public NxAdapterConfiguration getAdapterConfiguration(String adapterIdentifier) {
        return adapterConfigurations.get(adapterIdentifier);
    }

    public Map<String, NxAdapterConfiguration> getAdapterConfigurations() {
        return adapterConfigurations;
    }
}
