/*
 * Parses one adapter's JSON into an identifier, an enabled flag, a logging level, a flat map of
 * configuration data and, for each supported event, a map from parameter name to
 * NxAdapterColumnSpec. Data values are kept as the raw objects org.json returns. The Android
 * sub-object is flattened into the same map, and the iOS sub-object is skipped. The batching
 * getters pull the event_processing_triggers JSONObject out of that map at call time and fall back
 * to defaults when a key inside it is missing. Any exception during construction is recorded for
 * isValid, while fields set before it keep their values.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the configuration received for an adapter.
 */
public class NxAdapterConfiguration {
    private String adapterIdentifier;
    private boolean enabled;
    /**
     * Values are the raw org.json types, such as JSONObject, JSONArray, Integer or String. The
     * getters cast them, so a value of another type throws ClassCastException only when it is
     * read.
     */
    private Map<String, Object> configurationData;
    /**
     * Maps event name to parameter name to column spec; a parameter name repeated within one event
     * keeps only the last spec.
     */
    private Map<String, Map<String, NxAdapterColumnSpec>> supportedEvents;
    private String loggingLevel;
    private static final String TAG = "NxAdapterConfiguration";
    /**
     * Holds exception messages from construction; only its emptiness is used, through isValid.
     */
    private ArrayList configErrors;

    /**
     * The configuration class for each adapter.
     * @param configurationObject the configuration of the adapter.
     */
    public NxAdapterConfiguration(JSONObject configurationObject)
    {
        this.configErrors = new ArrayList();
        this.configurationData = new HashMap<>();
        this.supportedEvents = new HashMap<>();
        try {
            // These three keys are read first, so if any is missing neither the data nor the
            // supported events get parsed.
            this.adapterIdentifier = configurationObject.getString(JsonKeys.ADAPTER_IDENTIFIER);
            this.enabled = configurationObject.getBoolean(JsonKeys.ADAPTER_ENABLED);
            this.loggingLevel = configurationObject.getString(JsonKeys.LOGGING_LEVEL);

            if(configurationObject.has(JsonKeys.ADAPTER_DATA)) {
                JSONObject data = configurationObject.getJSONObject(JsonKeys.ADAPTER_DATA);
                Iterator<String> iter = data.keys();
                while (iter.hasNext()) {
                    String dataKey = iter.next();
                    if(dataKey.equalsIgnoreCase(JsonKeys.ADAPTER_IOS_DATA)) {
                       continue;
                    }
                    else if(dataKey.equalsIgnoreCase(JsonKeys.ADAPTER_ANDROID_DATA)) {
                        JSONObject androidData = data.getJSONObject(JsonKeys.ADAPTER_ANDROID_DATA);
                        Iterator<String> androidDataKeys = androidData.keys();
                        while(androidDataKeys.hasNext()) {
                            //get all the key value pairs as map entries
                            String androidDataKey = androidDataKeys.next();
                            Object value = androidData.get(androidDataKey);
                            this.configurationData.put(androidDataKey, value);
                            //check if it's the data for class name and if so try to load it
                            if (androidDataKey.equalsIgnoreCase(JsonKeys.ADAPTER_DATA_ANDROID_PACKAGE) && value != null) {
                                String val = (String) value;
                                try{
                                    Class.forName(val);
                                }
                                catch (ClassNotFoundException e) {
                                    NxLogger.warn(TAG, "[NxAdapterConfiguration] Adapter Class Not Found" + e.getMessage());
                                }
                            }
                        }
                    }
                    else {
                        this.configurationData.put(dataKey, data.get(dataKey));
                    }
                }
            }
            if(configurationObject.has(JsonKeys.ADAPTER_EVENTS_SUPPORTED)) {
                JSONObject eventsSupported = configurationObject.getJSONObject(JsonKeys.ADAPTER_EVENTS_SUPPORTED);
                Iterator<String> iter = eventsSupported.keys();
                while (iter.hasNext()) {
                    String eventName = iter.next();
                    // Each event object needs a parameters array; if one is missing, parsing of
                    // the remaining events stops and the configuration is marked invalid.
                    JSONArray supportedEventParameters = eventsSupported.getJSONObject(eventName).getJSONArray(JsonKeys.ADAPTER_PARAMETERS);
                    Map<String, NxAdapterColumnSpec> parameterMap = new HashMap<>();
                    for(int i = 0; i < supportedEventParameters.length(); i++) {
                        // NxAdapterColumnSpec catches its own parse errors, so a malformed column
                        // does not make this configuration invalid.
                        NxAdapterColumnSpec parameter = new NxAdapterColumnSpec(supportedEventParameters.getJSONObject(i));
                        parameterMap.put(parameter.getParameterName(), parameter);
                    }
                    this.supportedEvents.put(eventName, parameterMap);
                }
            }

        }
        catch(JSONException e)
        {  this.configErrors.add(e.getMessage());
            NxLogger.error(TAG, "[NxAdapterConfiguration] " + e.getMessage());
        }
        catch(Exception e) {
            // Also catches runtime exceptions, such as a ClassCastException from the package cast,
            // so any failure marks the configuration invalid.
            this.configErrors.add(e.getMessage());
            NxLogger.error(TAG, "[NxAdapterConfiguration] " + e.getMessage());
        }
    }

    public String getAdapterIdentifier() {
        return adapterIdentifier;
    }

    public Map<String, Object> getConfigurationData() {
        return configurationData;
    }

    public int getFlushMaxQueue() {
        // Defaults to 20, used only when getInt throws JSONException. If event_processing_triggers
        // is missing, the lookup returns null and getInt throws NullPointerException, which this
        // catch does not handle.
        int numberOfEventsInQueueFlushThreshold = 20;
        JSONObject eventProcessingTriggers = (JSONObject) this.configurationData.get(JsonKeys.ANALYTICS_EVENT_PROCESSING_TRIGGERS);
        try {
            numberOfEventsInQueueFlushThreshold = eventProcessingTriggers.getInt(JsonKeys.ANALYTICS_NUMBER_OF_EVENTS_IN_QUEUE_FLUSH_THRESHOLD);
        }catch(JSONException e) {
            NxLogger.error(TAG, "[getFlushMaxQueue] Error obtaining %s due to %s. Using default value %d", JsonKeys.ANALYTICS_NUMBER_OF_EVENTS_IN_QUEUE_FLUSH_THRESHOLD, e.getMessage(), numberOfEventsInQueueFlushThreshold);
        }
        return numberOfEventsInQueueFlushThreshold;
    }

    public String getLoggingLevel() {
        return loggingLevel;
    }

    public int getMaxEventsPerBatchSend() {
        // Unboxing a missing key throws NullPointerException; a value stored as another type, such
        // as Long or Double, throws ClassCastException.
        return (Integer)configurationData.get(JsonKeys.ANALYTICS_MAX_EVENTS_PER_BATCH_SEND);
    }

    public int getSendCooldown() {
        // Defaults to 1, with the same lookup and failure behaviour as getFlushMaxQueue.
        int sendCooldown = 1;
        JSONObject eventProcessingTriggers = (JSONObject) this.configurationData.get(JsonKeys.ANALYTICS_EVENT_PROCESSING_TRIGGERS);
        try {
            sendCooldown = eventProcessingTriggers.getInt(JsonKeys.ANALYTICS_SEND_COOLDOWN);
        }catch(JSONException e) {
            NxLogger.error(TAG, "[getSendCooldown] Error obtaining %s due to %s Using default value %d", JsonKeys.ANALYTICS_SEND_COOLDOWN, e.getMessage(), sendCooldown);
        }
       return sendCooldown;
    }

    public Map<String, Map<String, NxAdapterColumnSpec>> getSupportedEvents() {
        return supportedEvents;
    }

    public int getTimeTillBatchSendingToServer() {
        // Defaults to 60, with the same lookup and failure behaviour as getFlushMaxQueue.
        int timeTillBatchSendingToServer = 60;
        JSONObject eventProcessingTriggers = (JSONObject) this.configurationData.get(JsonKeys.ANALYTICS_EVENT_PROCESSING_TRIGGERS);
        try {
            timeTillBatchSendingToServer = eventProcessingTriggers.getInt(JsonKeys.ANALYTICS_TIME_TILL_BATCH_SENDING_TO_SERVER);
        }catch(JSONException e) {
            NxLogger.error(TAG, "[getTimeTillBatchSendingToServer] Error obtaining %s due to %s Using default value %d", JsonKeys.ANALYTICS_TIME_TILL_BATCH_SENDING_TO_SERVER, e.getMessage(), timeTillBatchSendingToServer);
        }
        return timeTillBatchSendingToServer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Checks whether an event should trigger immediate flushing of all other events in the adapter queue
     * @param eventName name of the event
     * @return true if the event is one of the configured trigger events
     */
    public boolean isFlushTrigger(String eventName) {
        JSONObject eventProcessingTriggers = (JSONObject) this.configurationData.get(JsonKeys.ANALYTICS_EVENT_PROCESSING_TRIGGERS);
        // If trigger_events is missing, the array stays null and is passed to
        // NxUtils.convertJSONArrayToList as null.
        JSONArray triggerEventsJSONArray = null;
        try {
            triggerEventsJSONArray = eventProcessingTriggers.getJSONArray(JsonKeys.ANALYTICS_TRIGGER_EVENTS);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[isFlushTrigger] Error obtaining %s from JSONObject.", JsonKeys.ANALYTICS_TRIGGER_EVENTS);
        }
        List triggerEvents = NxUtils.convertJSONArrayToList(triggerEventsJSONArray);
        // A new HashSet is built on every call, and membership uses equals. The name must
        // therefore match an element exactly, including case.
        return new HashSet<>(triggerEvents).contains(eventName);
    }

    public boolean isValid() {
        // True only when construction threw nothing; errors inside column specs are not counted.
        return this.configErrors.isEmpty();
    }
}
