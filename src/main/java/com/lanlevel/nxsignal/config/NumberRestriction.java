/*
 * Checks a parameter value against a numeric column rule, comparing every number as a double.
 */
package com.lanlevel.nxsignal.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts numbers of the column's data type ("int"/"integer"/"long" need a whole number), within
 * the optional "min" and "max" of the restriction.
 */
class NumberRestriction implements ParamRestriction {
    private final boolean wholeNumber;
    private Double minimum;
    private Double maximum;

    NumberRestriction(String dataType, JSONObject restrictionJson) throws JSONException {
        // A null data type counts as not whole; "Integer" and "int64" start with "int" and need
        // whole numbers, while "float" does not.
        String type = dataType == null ? "" : dataType.toLowerCase();
        wholeNumber = type.startsWith("int") || type.equals("long");
        if (restrictionJson.has("min")) {
            // A bound stays null when its key is absent, which means no limit on that side.
            minimum = restrictionJson.getDouble("min");
        }
        if (restrictionJson.has("max")) {
            maximum = restrictionJson.getDouble("max");
        }
    }

    @Override
    public boolean validateValue(Object value) {
        if (!(value instanceof Number)) {
            return false;
        }
        double number = ((Number) value).doubleValue();
        // Math.rint rounds to the nearest whole number, so 3.0 passes and 3.5 fails.
        if (wholeNumber && number != Math.rint(number)) {
            return false;
        }
        if (minimum != null && number < minimum) {
            return false;
        }
        // Both bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass and 10.5
        // fails.
        return maximum == null || number <= maximum;
    }
}
