package com.callalin.platform.store.internal;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers of the store module: empty checks, base64 text, JSON and error code mapping.
 */
public class Utility {

    /**
     * Only null and "" count as empty; whitespace does not.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /** The UTF-8 text that the base64 string holds, or null when it is null or not base64. */
    public static String base64DecodeStr(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // DEFAULT accepts line breaks in the input. Bytes that aren't valid UTF-8 become
            // replacement characters. "aGk=" gives "hi".
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            ToyLog.e("in base64DecodeStr, not base64:" + e.getMessage());
            return null;
        }
    }

    /** The base64 (one line) of the text's UTF-8 bytes; null for null. */
    public static String base64EncodeStr(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps it on one line: "hi" gives "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The JSON object the text holds, or null when it is null or not a JSON object. */
    public static JSONObject toJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            // A JSON array text is not an object and also gives null.
            return new JSONObject(json);
        } catch (JSONException e) {
            ToyLog.e("in toJSONObject, not a JSON object:" + e.getMessage());
            return null;
        }
    }

    /**
     * The request engine's own failures (network, timeout, unreadable answer) as store error codes;
     * a code that the store server sent passes through.
     */
    public static int wrappingToyErrorToStoreErrorCode(int toyErrorCode) {
        // Both network failures become NetworkError; any other code, a server code included, is
        // returned unchanged.
        if (toyErrorCode == NXToyErrorCode.INVALID_NETWORK.getCode()
                || toyErrorCode == NXToyErrorCode.NETWORK_TIMEOUT.getCode()) {
            return Constants.ErrorCode.NetworkError.getValue();
        }
        if (toyErrorCode == NXToyErrorCode.PARSE_ERROR.getCode()) {
            return Constants.ErrorCode.InternalParseError.getValue();
        }
        return toyErrorCode;
    }
}
