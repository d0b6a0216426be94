package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration manager is responsible for creating a new configuration
 * object and providing access to the public configuration object. During
 * setup, the configuration manager builds the config programmatically, taking
 * the app and partner ids (and the API server URLs, when it names them) from a
 * passed-in config or from the options.
 */
public class NxConfigurationManager {
    private static final String TAG = "NxConfigurationManager";
    private static final String CONFIG_VERSION = "0.0.0.0";
    private static NxConfigurationManager sharedInstance = null;

    private NxConfiguration configuration = null;
    private boolean isReady = false;

    private NxConfigurationManager() {
        this.configuration = null;
    }

    /**
     * Lazily creates the single shared manager; synchronized so concurrent first calls cannot
     * create two instances.
     */
    public static synchronized NxConfigurationManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxConfigurationManager();
        }
        return sharedInstance;
    }

    //region Accessors

    public NxConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * True only after a setup call ended with a non-null configuration.
     */
    public boolean isReady() {
        return isReady;
    }

    //endregion

    //region Public Methods

    public void setup(NxSignalOptions options) {
        NxConfiguration configuration;
        String appId = null, partnerId = null;
        JSONObject configJson, configClass, apiUrl, adapter, adapterData, triggers;
        // A passed-in config may name its own API servers (environment -> base URL).
        JSONObject passedApiUrl = null;
        // We need to try and get a configuration.
        // First, check if there is a config passed in with the options object
        String optionsConfig = options.getConfig();
        if (NxUtils.isNullOrEmptyString(optionsConfig)) {
            NxLogger.info(TAG, "[setup] no config passed-in. Config will be created programmatically");
        } else {
            NxLogger.info(TAG, "[setup] use the passed-in config");
            // A malformed or incomplete config string is only logged, and both ids then fall back
            // to the options.
            try {
                configJson = new JSONObject(optionsConfig);
                configClass = configJson.getJSONObject("analytics_configuration");
                passedApiUrl = configClass.optJSONObject("api_server_url");
                appId = configClass.getString("app_id");
                partnerId = configClass.getString("partner_id");
            } catch (JSONException e) {
                NxLogger.error(TAG, "[setup] Failed to convert passed-in config to JSONObject. %s", e.getMessage());
            }
        }

        // If the config gave no app id, use the game id from the options
        if (NxUtils.isNullOrEmptyString(appId) && !NxUtils.isNullOrEmptyString(options.getGame_id())) {
            appId = options.getGame_id();
        }

        // Without an app id no configuration can be built, so setup ends not ready.
        if (!NxUtils.isNullOrEmptyString(appId)) {
            // if partner_id still doesn't exist, use options
            if (NxUtils.isNullOrEmptyString(partnerId) && !NxUtils.isNullOrEmptyString(options.getPartner_id())) {
                partnerId = options.getPartner_id();
            }
            // if partner id still doesn't exist here, we create our own
            partnerId = (NxUtils.isNullOrEmptyString(partnerId)) ? NxUtils.createPartnerIdForAppId(appId) : partnerId;
            // now, we have an appId to create a config. Create a new one programmatically
            try {
                // handle config
                configJson = new JSONObject();
                configClass = new JSONObject();
                configClass.put("partner_id", partnerId);
                configClass.put("app_id", appId);
                configClass.put("error_event_channel_enabled", true);
                configClass.put("max_log_size", 10240);
                configClass.put("remote_logging", false);
                configClass.put("config_version", CONFIG_VERSION);
                configJson.put("analytics_configuration", configClass);
                // handle api server configuration
                apiUrl = passedApiUrl;
                if (apiUrl == null) {
                    apiUrl = new JSONObject();
                    apiUrl.put("prod", "https://api.analytics.service.example/");
                    apiUrl.put("dev", "https://api-dev.analytics.service.example/");
                }
                configClass.put("api_server_url", apiUrl);

                // handle adapters
                adapter = new JSONObject();
                adapter.put("adapter_identifier", "nxsignal");
                adapter.put("enabled", true);
                adapter.put("logging_level", "debug");
                // Handle adapter settings
                adapterData = new JSONObject();
                adapterData.put("high_priority_threshold", 10);
                adapterData.put("batch_compression_level", -1);
                adapterData.put("batch_compression_enabled", false);
                adapterData.put("high_priority_events_droppable", true);
                adapterData.put("max_events_per_batch_send", 30);
                adapterData.put("event_storage_limit", 10240);
                // Handle adapter triggers
                triggers = new JSONObject();
                triggers.put("send_cooldown", 1);
                triggers.put("number_of_events_in_queue_flush_threshold", 20);
                triggers.put("max_acceptable_queue_size", 100);
                triggers.put("time_till_batch_sending_to_server", 60);
                JSONArray eventTriggers = new JSONArray();
                eventTriggers.put("launch_f");
                eventTriggers.put("purchase_f");
                triggers.put("trigger_events", eventTriggers);
                adapterData.put("event_processing_triggers", triggers);

                adapter.put("data", adapterData);
                // Handle adapter list
                JSONArray adapters = new JSONArray();
                adapters.put(adapter);
                configJson.put("adapters", adapters);
                // Validation runs on the complete JSON tree, so every field must be in place
                // before this line.
                configuration = new NxConfiguration(configJson);
                if (!configuration.isValid()) {
                    NxLogger.error(TAG, "[setup] Config is not valid");
                    List<String> errors = configuration.getErrors();
                    int errorCount = errors.size();
                    for (int i = 0 ; i < errorCount; i++) {
                        NxLogger.verbose(TAG, errors.get(i));
                    }
                    // A configuration that fails validation is dropped rather than kept, so
                    // isReady below becomes false.
                    this.configuration = null;
                } else {
                    // config is valid, so use it!
                    this.configuration = configuration;
                    NxLogger.info(TAG, "[setup] Config loaded.");
                }
            } catch (JSONException e) {
                NxLogger.error(TAG, "[setup] Error creating config JSONObject. %s", e.getMessage());
            } catch (NullPointerException e) {
                NxLogger.error(TAG, "[setup] Config is null. %s", e.getMessage());
            }
        } else {
            NxLogger.fatal(TAG, "[setup] Cannot retrieve gameId anywhere!");
        }

        // Readiness comes only from the field, so any path that leaves it null reports not ready.
        if (this.configuration != null) {
            this.isReady = true;
            NxLogger.info(TAG, "[setup] NxConfigurationManager setup finished. Manager is ready and configuration is valid.");
        } else {
            this.isReady = false;
            NxLogger.fatal(TAG, "[setup] NxConfigurationManager is NOT ready. Configuration is null.");
        }
    }

    //endregion

}
