/*
 * Holds the string constants that the configuration classes use both to read JSON fields and to
 * key their in-memory maps. NxAnalyticsConfiguration reads the top-level analytics keys.
 * NxAdapterConfiguration reads the adapter keys, and NxAdapterColumnSpec reads the per-column
 * keys. The batching getters look up keys inside an event_processing_triggers object. Because
 * these are compile-time constants, Java copies their values into every class that uses them, so a
 * changed value only takes effect in classes recompiled against it. A constant's value must match
 * the JSON document exactly, because org.json lookups by name are case-sensitive.
 */
package com.lanlevel.nxsignal.config;

/**
 * JsonKeys defines the names of all JSON keys referenced anywhere, to avoid hard coding repetitive Strings.
 */
public class JsonKeys {
    //Analytics Configuration
    public static final String ANALYTICS_CONFIGURATION = "analytics_configuration";
    public static final String ANALYTICS_SDK_ENVIRONMENT = "sdk_environment";
    /**
     * Names a nested object rather than a single value; NxAnalyticsConfiguration converts it to a
     * map, and getApiServerUrl looks up entries in that map by key.
     */
    public static final String ANALYTICS_API_SERVER_URL = "api_server_url";
    /**
     * Read from JSON under this name but stored in NxAnalyticsConfiguration's map under
     * COMMON_PARAMETER_SDK_VERSION_CONFIG, so getConfigValue("config_version") returns null.
     */
    public static final String ANALYTICS_CONFIG_VERSION = "config_version";
    public static final String ANALYTICS_PARTNER_ID = "partner_id";
    public static final String ANALYTICS_APP_ID = "app_id";
    public static final String ANALYTICS_PREFERRED_DATA_FORMAT = "preferred_data_format";
    /**
     * Read by NxAdapterConfiguration.getSendCooldown from inside the event_processing_triggers
     * object, not from the top of the adapter data map; the getter falls back to 1 when it is
     * absent.
     */
    public static final String ANALYTICS_SEND_COOLDOWN= "send_cooldown";
    /**
     * Read from inside event_processing_triggers by getTimeTillBatchSendingToServer, which falls
     * back to 60 when it is absent.
     */
    public static final String ANALYTICS_TIME_TILL_BATCH_SENDING_TO_SERVER = "time_till_batch_sending_to_server";
    /**
     * Unlike the trigger keys, read straight from the top of the adapter's data map and unboxed as
     * an Integer.
     */
    public static final String ANALYTICS_MAX_EVENTS_PER_BATCH_SEND = "max_events_per_batch_send";
    public static final String ANALYTICS_BATCH_COMPRESSION_ENABLED = "batch_compression_enabled";
    public static final String ANALYTICS_BATCH_COMPRESSION_LEVEL = "batch_compression_level";
    /**
     * Read from inside event_processing_triggers by getFlushMaxQueue, which falls back to 20 when
     * it is absent.
     */
    public static final String ANALYTICS_NUMBER_OF_EVENTS_IN_QUEUE_FLUSH_THRESHOLD= "number_of_events_in_queue_flush_threshold";
    /**
     * Names the nested object in an adapter's data that holds send_cooldown,
     * time_till_batch_sending_to_server, number_of_events_in_queue_flush_threshold and
     * trigger_events.
     */
    public static final String ANALYTICS_EVENT_PROCESSING_TRIGGERS = "event_processing_triggers";
    public static final String ANALYTICS_SDK_ACTIVATED = "sdk_activated";
    public static final String ANALYTICS_EVENT_STORAGE_LIMIT = "event_storage_limit";
    public static final String ANALYTICS_EVENT_STORAGE_LIMIT_TYPE = "event_storage_limit_type";
    public static final String ANALYTICS_MAX_ACCEPTABLE_QUEUE_SIZE = "max_acceptable_queue_size";
    public static final String ANALYTICS_HIGH_PRIORITY_EVENTS_DROPPABLE = "high_priority_events_droppable";
    public static final String ANALYTICS_HIGH_PRIORITY_THRESHOLD = "high_priority_threshold";
    public static final String ANALYTICS_MAX_EVENTS_DROPPABLE = "max_events_droppable";
    /**
     * A JSON array inside event_processing_triggers; isFlushTrigger tests an event name for
     * membership in it.
     */
    public static final String ANALYTICS_TRIGGER_EVENTS = "trigger_events";
    public static final String ANALYTICS_CONFIG_SERVER_URL = "config_server_url";
    /**
     * Required boolean at the top level of the analytics configuration; if it is missing, that
     * configuration is marked invalid.
     */
    public static final String ANALYTICS_ERROR_EVENT_CHANNEL_ENABLED = "error_event_channel_enabled";

    // Logging
    public static final String LOGGING_LEVEL = "logging_level";
    /**
     * Both logging keys are required at the top level of the analytics configuration, as an int
     * and a boolean. They are stored in its map under these same names.
     */
    public static final String LOGGING_MAX_LOG_SIZE = "max_log_size";
    public static final String LOGGING_REMOTE_LOGGING = "remote_logging";

    public static final String COMMON_PARAMETER_NPSN = "npsn";
    public static final String COMMON_PARAMETER_NEXON_DEVICE_ID = "nexon_device_id";
    public static final String COMMON_PARAMETER_DEVELOPER_PLAYER_ID = "developer_player_id";
    public static final String COMMON_PARAMETER_DEVELOPER_DEVICE_ID = "developer_device_id";
    public static final String COMMON_PARAMETER_TOY_SERVICE_ID = "toy_service_id";
    public static final String COMMON_PARAMETER_EVENT_TYPE = "event_type";
    public static final String COMMON_PARAMETER_OS_NAME = "os_name";
    public static final String COMMON_PARAMETER_OS_PLATFORM = "os_platform";
    public static final String COMMON_PARAMETER_SESSION_ID = "session_id";
    public static final String COMMON_PARAMETER_LAST_EVENT_SENT_TIMESTAMP = "last_event_sent_timestamp";
    public static final String COMMON_PARAMETER_DEVICE_TYPE = "device_type";
    public static final String COMMON_PARAMETER_APP_TYPE = "app_type";
    public static final String COMMON_PARAMETER_APP_BUILD_VERSION = "app_build_version";
    public static final String COMMON_PARAMETER_PLATFORM_DEVICE_ID = "platform_device_id";
    public static final String COMMON_PARAMETER_PLATFORM_DEVICE_ID_TYPE = "platform_device_id_type";
    public static final String COMMON_PARAMETER_DEVICE_MAKE = "device_make";
    public static final String COMMON_PARAMETER_DEVICE_MODEL = "device_model";
    public static final String COMMON_PARAMETER_BATCH_OFFLINE = "batch_offline";
    public static final String COMMON_PARAMETER_APP_LOCALE = "app_locale";
    public static final String COMMON_PARAMETER_APP_VERSION = "app_version";
    public static final String COMMON_PARAMETER_DEVICE_NAME = "device_name";

    //Event List
    public static final String EVENTS = "events";
    /**
     * Event names must equal the keys of an adapter's events_supported object and the entries of
     * trigger_events exactly, because isFlushTrigger compares with equals.
     */
    public static final String EVENT_SDK_LOGIN = "sdk_login_f";
    public static final String EVENT_LAUNCH = "launch_f";
    public static final String EVENT_REVENUE = "purchase_f";
    public static final String EVENT_ECON = "econ_f";
    public static final String EVENT_PRIORITY = "priority";

    //Events list specific columns
    public static final String COMMON_PARAMETER_SDK_VERSION = "sdk_version";
    public static final String COMMON_PARAMETER_SIGNATURE = "signature";
    public static final String COMMON_PARAMETER_APPLICATION_TIMESTAMP = "app_ts";
    /**
     * Map key under which NxAnalyticsConfiguration stores the value it read from config_version.
     */
    public static final String COMMON_PARAMETER_SDK_VERSION_CONFIG = "sdk_version_config";
    public static final String EVENT_LAUNCH_TYPE = "launch_type";
    public static final String EVENT_REVENUE_NUMERIC_PRICE = "numeric_price";
    public static final String EVENT_REVENUE_STORE_ID = "store_id";
    public static final String EVENT_REVENUE_PRICE_LOCALE= "price_locale";
    public static final String EVENT_REVENUE_DISPLAYED_PRICE = "displayed_price";
    public static final String EVENT_REVENUE_PAYMENT_TYPE = "payment_type";
    public static final String EVENT_REVENUE_IAP_SKU = "iap_sku";
    public static final String EVENT_REVENUE_SKU_DETAILS = "nx_revenue_sku_details";
    public static final String EVENT_REVENUE_RECEIPT = "nx_revenue_receipt";
    public static final String EVENT_REVENUE_RECEIPT_ID = "receipt_id";
    public static final String SPECIAL_PARAMETER_ENV = "env";
    public static final String EVENT_ECON_VIRTUAL_CURRENCY_AMOUNT = "virtual_currency_amount";
    public static final String EVENT_ECON_VIRTUAL_CURRENCY_BALANCE = "virtual_currency_balance";
    public static final String EVENT_ECON_ACTION = "action";
    public static final String EVENT_ECON_SOURCE = "source";
    public static final String EVENT_ECON_TYPE = "econ_type";
    public static final String EVENT_ECON_VIRTUAL_CURRENCY_TYPE = "virtual_currency_type";
    public static final String EVENT_ECON_TARGET = "target";

    //Universal Parameters List
    public static final String PARAMETERS_FOR_ALL_EVENTS = "parameters_for_all_events";
    public static final String PARAMETERS = "parameters";

    public static final String PARAMETER_COLUMN_NAME = "column_name";
    public static final String PARAMETER_REQUIRED = "required";
    public static final String PARAMETER_TRANSPORT_TYPE = "transport_type";
    public static final String PARAMETER_SHORTNAME = "shortname";
    public static final String PARAMETER_DATA_TYPE = "data_type";
    public static final String PARAMETER_VALUE_SOURCE = "value_source";
    public static final String PARAMETER_RESTRICTIONS = "restrictions";
    public static final String PARAMETER_VALID_VALUES = "valid_values";
    public static final String PARAMETER_LENGTH = "length";

    public static final String PARAMETER_RANGE = "range";
    public static final String PARAMETER_RANGE_MAX_EXCLUSIVE = "range_max_exclusive";
    public static final String PARAMETER_RANGE_MIN_EXCLUSIVE = "range_min_exclusive";

    public static final String PARAMETER_REGEX_PATTERN = "pattern";


    //Adapters
    public static final String ADAPTERS = "adapters";
    public static final String ADAPTER_IDENTIFIER = "adapter_identifier";
    public static final String ADAPTER_ENABLED = "enabled";
    public static final String ADAPTER_DATA = "data";
    /**
     * Adapter data entries under this key, matched ignoring case, are skipped entirely.
     */
    public static final String ADAPTER_IOS_DATA = "ios_data";
    /**
     * Entries of this nested object are flattened into the adapter's data map. There they replace
     * any same-named top-level entry put earlier, so the result depends on the JSONObject's key
     * iteration order.
     */
    public static final String ADAPTER_ANDROID_DATA = "android_data";
    /**
     * Its value is passed to Class.forName; a class that cannot be found only produces a logged
     * warning.
     */
    public static final String ADAPTER_DATA_ANDROID_PACKAGE = "android_package";
    public static final String ADAPTER_EVENTS_SUPPORTED = "events_supported";
    /**
     * Shares the value "parameters" with PARAMETERS, as ADAPTER_PARAMETER_DATA_TYPE shares
     * "data_type" with PARAMETER_DATA_TYPE. These are separate literals, so changing one leaves
     * the other as it was.
     */
    public static final String ADAPTER_PARAMETERS = "parameters";
    public static final String ADAPTER_PARAMETER_NAME = "parameter_name";
    /**
     * Defined through the general parameter constants, so changing PARAMETER_REQUIRED,
     * PARAMETER_RESTRICTIONS or PARAMETER_VALID_VALUES also changes the key a column spec is read
     * with.
     */
    public static final String ADAPTER_PARAMETER_REQUIRED = PARAMETER_REQUIRED;
    public static final String ADAPTER_PARAMETER_DATA_TYPE = "data_type";
    /**
     * A column spec uses either this key or overwrite_parameter_value; NxAdapterColumnSpec checks
     * this one first, so it wins when both appear.
     */
    public static final String ADAPTER_PARAMETER_VALUE_SOURCE = "parameter_value_source";
    public static final String ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE = "overwrite_parameter_value";
    public static final String ADAPTER_PARAMETER_RESTRICTIONS = PARAMETER_RESTRICTIONS;
    public static final String ADAPTER_PARAMETER_RESTRICTION_VALID_VALUES = PARAMETER_VALID_VALUES;
}
