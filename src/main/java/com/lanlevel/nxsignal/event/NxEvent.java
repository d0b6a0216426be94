/*
 * Holds one event and converts it both ways between object and JSON. The map constructor swaps
 * null maps for empty ones, and the JSON constructor reads the same keys that toString writes.
 * toEventJSON gives only the parameters, for sending.
 */
package com.lanlevel.nxsignal.event;

import com.lanlevel.nxsignal.utils.NxUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event. toString gives the JSON that the JSONObject constructor reads back, which
 * is how queued events are saved and reloaded.
 */
public class NxEvent {
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_PARAMETERS = "parameters";
    private static final String KEY_EXTRA_PRIVATE = "extra_private_parameters";

    private final String eventType;
    private final int priority;
    private final Map<String, Object> parameters;
    private final Map<String, Object> extraPrivateParameters;

    public NxEvent(String eventType, int priority, Map<String, Object> parameters, Map<String, Object> extraPrivateParameters) {
        this.eventType = eventType;
        this.priority = priority;
        // The given maps are kept as they are, not copied, so later changes by the caller show up
        // in the event.
        this.parameters = parameters == null ? new HashMap<String, Object>() : parameters;
        this.extraPrivateParameters = extraPrivateParameters == null ? new HashMap<String, Object>() : extraPrivateParameters;
    }

    public NxEvent(JSONObject json) throws JSONException {
        // event_type and priority must be present, or getString and getInt throw; missing
        // parameter objects become empty maps through optJSONObject.
        this(json.getString(KEY_EVENT_TYPE),
             json.getInt(KEY_PRIORITY),
             NxUtils.convertJSONObjectToMap(json.optJSONObject(KEY_PARAMETERS)),
             NxUtils.convertJSONObjectToMap(json.optJSONObject(KEY_EXTRA_PRIVATE)));
    }

    public String getEventType() {
        return eventType;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * The event as sent to the server: its parameters.
     */
    public JSONObject toEventJSON() {
        // The event type, the priority and the extra private parameters are left out of what is
        // sent.
        return new JSONObject(parameters);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_EVENT_TYPE, eventType);
            json.put(KEY_PRIORITY, priority);
            json.put(KEY_PARAMETERS, new JSONObject(parameters));
            json.put(KEY_EXTRA_PRIVATE, new JSONObject(extraPrivateParameters));
        } catch (JSONException e) {
            // A failed put turns the whole event into "{}", which the JSON constructor then
            // rejects because it has no event_type.
            return "{}";
        }
        return json.toString();
    }
}
