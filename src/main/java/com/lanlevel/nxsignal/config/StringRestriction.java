/*
 * Checks string event parameters against a restriction read from JSON. The constructor reads the
 * optional keys pattern, length, length_min and valid_values, and any key that is absent leaves
 * its field null so that check is skipped. validateValue fails null and non-String values. It then
 * applies either the exact-match set or the regex and length checks, logging the first failure
 * found.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restriction classes for local validation of event parameters.
 *
 * @exclude
 */
class StringRestriction implements ParamRestriction {
    private static final String TAG = "StringRestriction";
    private String pattern;
    private Integer length;
    private Integer minimumLength;
    private Set<String> validValues;

    StringRestriction(JSONObject restrictionJson) throws JSONException, PatternSyntaxException {

        if (restrictionJson.has("pattern")) {
            this.pattern = restrictionJson.getString("pattern");
            // Compiling here makes a malformed pattern throw PatternSyntaxException from the
            // constructor, not later during validation; the returned boolean is ignored.
            verifyRegex(this.pattern);
        }

        if (restrictionJson.has("length")) {
            // This is an inclusive maximum: with length 5, "abcde" passes and "abcdef" fails.
            this.length = restrictionJson.getInt("length");
        }

        if (restrictionJson.has("length_min")) {
            this.minimumLength = restrictionJson.getInt("length_min");
        }

        if (restrictionJson.has("valid_values")) {
            JSONArray values = restrictionJson.getJSONArray("valid_values");
            this.validValues = new HashSet<>();
            for (int i = 0; i < values.length(); i++) {
                this.validValues.add(values.getString(i));
            }
        }
    }

    private boolean verifyRegex(String pattern) throws PatternSyntaxException {
        Pattern.compile(pattern);
        return true;
    }

    @Override
    public boolean validateValue(Object obj) {
        boolean passed = false;
        if (obj == null) {
            NxLogger.error(TAG, "[validateValue] Value is null");
        } else if (obj instanceof String){
            String value = (String)obj;
            // When valid_values is present, membership alone decides the result, and pattern and
            // length limits are not consulted.
            if (this.validValues != null) {
                // Strict match
                passed = validValues.contains(value);
            } else {
                // String.matches needs the whole value to match, so pattern "[a-z]+" rejects "ab1"
                // even though its prefix "ab" matches.
                if (this.pattern != null && !value.matches(this.pattern)) {
                    NxLogger.error(TAG, "[validateValue] Parameter value does not match regex pattern.");
                } else if (this.length != null && value.length() > this.length) {
                    NxLogger.error(TAG, "[validateValue] Parameter value length " + value.length() + " exceeds max length " + this.length);
                } else if (this.minimumLength != null && value.length() < this.minimumLength) {
                    // Checks run in the order pattern, maximum, then minimum, so only the first
                    // failing rule is logged.
                    NxLogger.error(TAG, "[validateValue] Parameter value length " + value.length() + " does not meet minimum length " + this.minimumLength);
                } else {
                    // Conditions met
                    passed = true;
                }
            }
        } else {
            NxLogger.error(TAG, "[validateValue] Parameter is not a String object.");
        }
        return passed;
    }
}
