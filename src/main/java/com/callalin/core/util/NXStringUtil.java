/*
 * Static string helpers: emptiness and blank checks, digit and int tests, email validation and
 * masking, UTF-8 Base64 conversion, and query-string parsing into a map of decoded values. The
 * emptiness checks all reduce to isNull or isNullOrBlank, and the string Base64 overloads funnel
 * into the byte-array encoder and one decoder.
 */
package com.callalin.core.util;

import android.util.Base64;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class NXStringUtil {

    private NXStringUtil() {
    }

    public static boolean isNull(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return isNull(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isNull(value);
    }

    /**
     * Blank means empty after trim, so "  " counts as blank here while isNull treats it as
     * present.
     */
    public static boolean isNullOrBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isNullOrBlank(value);
    }

    public static String escapeNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * True when the value is one or more ASCII digits.
     */
    public static boolean isDecimal(String value) {
        // Any number of digits passes, so "99999999999" is decimal here though isInteger rejects
        // it.
        return value != null && value.matches("[0-9]+");
    }

    public static boolean isInteger(String value) {
        // Null, empty, a lone sign or a value outside int range (e.g. "2147483648") makes parseInt
        // throw, giving false; "-5" gives true.
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        return isNotNull(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Keeps the first two characters of the local part and the domain, e.g. "ab***@example.com".
     */
    public static String getMaskedEmail(String email) {
        if (isNull(email)) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return "***";
        }
        String local = email.substring(0, at);
        String kept = local.length() <= 2 ? local.substring(0, Math.min(1, local.length())) : local.substring(0, 2);
        return kept + "***" + email.substring(at);
    }

    public static String base64EncodeStr(String value) {
        // NO_WRAP keeps the encoded result on one line.
        return base64EncodeStr(value, Base64.NO_WRAP);
    }

    public static String base64EncodeStr(String value, int flags) {
        return base64EncodeStr(value.getBytes(StandardCharsets.UTF_8), flags);
    }

    public static String base64EncodeStr(byte[] value, int flags) {
        return Base64.encodeToString(value, flags);
    }

    public static String base64DecodeStr(String value) {
        return base64DecodeStr(value, Base64.DEFAULT);
    }

    public static String base64DecodeStr(String value, int flags) {
        return new String(Base64.decode(value, flags), StandardCharsets.UTF_8);
    }

    /**
     * Splits "a=1&b=2" (an optional leading "?" or a whole URL's query part) into URL-decoded
     * values.
     */
    public static Map<String, Object> parseQueryString(String query) {
        Map<String, Object> values = new HashMap<>();
        if (isNull(query)) {
            return values;
        }
        int start = query.indexOf('?');
        String part = start >= 0 ? query.substring(start + 1) : query;
        for (String pair : part.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            // A pair without "=" gets an empty value, and a repeated key keeps its last value:
            // "a=1&a=2&b" gives a=2 and b="".
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                // URLDecoder also turns "+" into a space.
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                values.put(key, value);
            }
        }
        return values;
    }
}
