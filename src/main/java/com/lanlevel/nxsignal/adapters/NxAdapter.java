package com.lanlevel.nxsignal.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.config.NxAdapterColumnSpec;
import com.lanlevel.nxsignal.event.NxEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all adapters.
 */
abstract public class NxAdapter extends BroadcastReceiver {

    /** TAG used for debugging. */
    protected static final String TAG = "NxAdapter";

    /** Name of this adapter. Must also match the name in the adapter configuration. */
    protected String adapterName = "";

    /**
     * Determines if this adapter is enabled.
     *
     * @return True if enabled
     */
    public abstract boolean isEnabled();

    /**
     * Forwards and formats an event for this adapter.
     * @param event NxEvent
     */
    public abstract void event(NxEvent event);

    /** Returns the adapter name. */
    public String getAdapterName() {
        return adapterName;
    }

    /**
     * Receives the install broadcast.
     * @param context Context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Initializes the adapter.
     */
    public abstract void start();

    /** Sets oldParamName in the old map to the value of newParamName in the new map.
     *
     * @param oldParamsMap  old parameters
     * @param oldParamName  old parameter name
     * @param newParamsMap  new parameters
     * @param newParamName  new parameter name
     */
    protected void replaceParameterValue(Map<String, Object> oldParamsMap,
                                         String oldParamName,
                                         Map<String, Object> newParamsMap,
                                         String newParamName) {
        // If the new map has no such key, this stores null under oldParamName rather than leaving
        // it out.
        oldParamsMap.put(oldParamName, newParamsMap.get(newParamName));
    }

    /**
     * Given an event and a map of parameter names to AdapterColumnSpecs, extract the values from
     * the event and return a map of paramater names to their values.
     *
     * @param parameterNameToSpecMap The parameter name to AdapterColumnSpecs
     * @param event The event to pull the values from
     * @return A map of parameter names to their generated value in JSON serializable format
     */
    protected Map<String, Object> retrieveValuesForAllParameters(Map<String, NxAdapterColumnSpec> parameterNameToSpecMap,
                                                              NxEvent event) {

        // Every name in the spec map gets a key in the result; it is null when the spec is null,
        // has no source, or the event lacks the source parameter.
        Map<String, Object> result = new HashMap<String, Object>();
        for (String name : parameterNameToSpecMap.keySet()) {
            Object value = null;
            NxAdapterColumnSpec spec = parameterNameToSpecMap.get(name);
            if (spec != null) {
                // A fixed overwrite value takes priority over reading the value from the event.
                if (spec.getOverwriteParameterValue() != null) {
                    value = spec.getOverwriteParameterValue();
                } else if (spec.getParameterValueSource() != null) {
                    String valueSourceParameterName = spec.getParameterValueSource();
                    value = event.getParameters().get(valueSourceParameterName);
                }
            }
            result.put(name, value);
        }
        return result;
    }
}
