/*
 * Parses one column entry of an adapter event into a name, required flag, data type, either a
 * value source or a fixed overwrite value, and a type-specific restriction. validateValue then
 * checks values against that restriction. The constructor chooses StringRestriction,
 * BooleanRestriction or NumberRestriction from the data type. A JSONException is logged and leaves
 * every field assigned after it null or false. A spec whose parsing failed before the restriction
 * step therefore rejects every value. Exception messages from validation accumulate in the errors
 * list.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that holds the configuration of a single column for an adapter event.
 */
public class NxAdapterColumnSpec {
    private static final String TAG = "NxAdapterColumnSpec";

    private String parameterName;
    private boolean required;
    private String dataType;
    private String parameterValueSource;
    private String overwriteParameterValue;
    /**
     * Filled only by validateValue; getErrors hands out this same list, so callers see messages
     * added later.
     */
    private List<String> errors;
    private ParamRestriction restriction;

    /**
     * Configuration for a single column for an adapter event.
     * @param adapterColumnSpec adapter configuration for the column.
     */
    public NxAdapterColumnSpec(JSONObject adapterColumnSpec) {
        // Created before the try so that the list exists even when parsing throws.
        errors = new ArrayList<>();
        try {
            //get values for parameter
            parameterName = adapterColumnSpec.getString(JsonKeys.ADAPTER_PARAMETER_NAME);
            required = adapterColumnSpec.getBoolean(JsonKeys.ADAPTER_PARAMETER_REQUIRED);
            dataType = adapterColumnSpec.getString(JsonKeys.ADAPTER_PARAMETER_DATA_TYPE);

            // The value source is checked first, so when both keys appear overwriteParameterValue
            // stays null. When neither appears, both stay null.
            if(adapterColumnSpec.has(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE)) {
                parameterValueSource = adapterColumnSpec.getString(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE);
                overwriteParameterValue = null;
            }
            else if(adapterColumnSpec.has(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE)) {
                parameterValueSource = null;
                overwriteParameterValue = adapterColumnSpec.getString(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE);
            }

            //check if both or neither exist
            if( (adapterColumnSpec.has(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE) && adapterColumnSpec.has(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE)) ||
                    (!adapterColumnSpec.has(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE) && !adapterColumnSpec.has(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE))) {
                NxLogger.warn(TAG, "[NxAdapterColumnSpec] Parameter " + parameterName + " has both parameter value source and overwrite parameter value filled out. Using overwrite value.");
            }

            // The column's restrictions; a column without them is limited by its type alone.
            JSONObject restriction = adapterColumnSpec.has(JsonKeys.ADAPTER_PARAMETER_RESTRICTIONS)
                    ? adapterColumnSpec.getJSONObject(JsonKeys.ADAPTER_PARAMETER_RESTRICTIONS) : new JSONObject();
            // Type matching ignores case. Any type other than string, boolean or bool goes to
            // NumberRestriction, which receives the type name itself.
            if(dataType.equalsIgnoreCase("string")) {
                this.restriction = new StringRestriction(restriction);
            }
            else if(dataType.equalsIgnoreCase("boolean") || dataType.equalsIgnoreCase("bool")){
                this.restriction = new BooleanRestriction();
            }
            else {
                this.restriction = new NumberRestriction(dataType, restriction);
            }
        }
        catch(JSONException e) {
            // Fields not yet assigned when the exception is thrown keep their defaults, null or
            // false.
            NxLogger.error(TAG, "[NxAdapterColumnSpec] Exception occurred during constructor of adapter column spec %s", e.getMessage());
        }
    }

    /**
     * True unless a fixed overwrite value was parsed, including for a spec that had neither key.
     */
    public boolean doesValueNeedToBeSet() {
        return overwriteParameterValue == null;
    }

    public String getDataType() {
        return dataType;
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getOverwriteParameterValue() {
        return overwriteParameterValue;
    }

    public String getParameterName() { return parameterName; }

    public String getParameterValueSource() {
        return parameterValueSource;
    }


    public boolean isRequired() {
        return required;
    }

    /**
     * Validate if the value for the column parameter is valid based on the configuration.
     * @param aValue value to be validated
     * @return true if the value passes the column's restriction
     */
    boolean validateValue(Object aValue) {
        boolean isValid = false;
        try
        {
            // A null restriction is logged and then still dereferenced. The NullPointerException
            // falls into the catch below, so the method returns false.
            if(restriction == null) {
                NxLogger.error(TAG, "[validateValue] Restriction for parameter %s is null", parameterName);
            }
            isValid = restriction.validateValue(aValue);

        } catch (Exception e) {
            // getMessage may return null, in which case a null entry is added.
            errors.add(e.getMessage());
            NxLogger.error(TAG, "[validateValue] Exception occurred, %s", e.getMessage());
        }
        return isValid;
    }
}
