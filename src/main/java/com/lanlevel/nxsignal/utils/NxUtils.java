/*
 * Stateless helpers used across the signal SDK: turning JSON into collections, filtering out
 * nulls, URL form encoding, making ids and checking the runtime environment.
 */
package com.lanlevel.nxsignal.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Helpers of the signal SDK.
 */
public final class NxUtils {
    private static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    private NxUtils() {
    }

    /**
     * A copy of the map without its null values; the keys of the dropped values go to nullKeys.
     */
    public static Map<String, Object> clearNulls(Map<String, Object> map, List<Object> nullKeys) {
        // Null and JSONObject.NULL values are both dropped: {a:1, b:null} gives {a:1} and adds "b"
        // to nullKeys. A null map returns an empty map and leaves nullKeys untouched.
        Map<String, Object> cleared = new HashMap<>();
        if (map == null) {
            return cleared;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null || entry.getValue() == JSONObject.NULL) {
                // nullKeys must not be null once a null value is met.
                nullKeys.add(entry.getKey());
            } else {
                cleared.put(entry.getKey(), entry.getValue());
            }
        }
        return cleared;
    }

    /**
     * Nested objects and arrays become maps and lists; null gives an empty map.
     */
    public static Map<String, Object> convertJSONObjectToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Recurses through convertJSONValue, so nested objects and arrays are converted all
            // the way down.
            map.put(key, convertJSONValue(json.opt(key)));
        }
        return map;
    }

    public static List convertJSONArrayToList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(convertJSONValue(array.opt(i)));
        }
        return list;
    }

    private static Object convertJSONValue(Object value) {
        if (value instanceof JSONObject) {
            return convertJSONObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return convertJSONArrayToList((JSONArray) value);
        }
        // JSONObject.NULL becomes a Java null, so a converted map can hold null values, which
        // clearNulls can then drop.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * A partner id made from the app id, for configs that give none.
     */
    public static String createPartnerIdForAppId(String appId) {
        // For the app id "abc" this gives "partner_abc".
        return "partner_" + appId;
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace includes the causes, so the text holds the whole chain.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean isNullOrEmptyString(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when the Unity player is in the app.
     */
    public static boolean isUnity() {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(UNITY_PLAYER_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8.
     */
    public static String urlEncodeUTF8(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Pairs follow the map's iteration order; an empty map gives an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                // A null value is encoded as an empty string. URLEncoder turns spaces into "+", so
                // {"a b": "x&y"} gives "a+b=x%26y".
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                       .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected in practice.
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }
}
