/*
 * Static helpers shared across the SDK: JSON conversion through one shared Gson, UTC timestamp
 * formatting and parsing, empty checks, quiet stream closing, identifiers and the first local IPv4
 * address. SimpleDateFormat is not thread-safe, so each shared formatter is locked while its time
 * zone is set and it is used. Most failures are logged through NxLogcat and turned into a null or
 * 0 result instead of being thrown.
 */
package com.callalin.nexonanalyticssdk.util;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class NxUtils {
    private static final String NX_LOG_TIME_DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String NX_LOG_TIME_RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * The 'Z' is literal text, so the output is only correct because convertToTimeString sets UTC
     * on this formatter before each use.
     */
    private static SimpleDateFormat dateRFC3339Format = new SimpleDateFormat(NX_LOG_TIME_RFC3339_PATTERN, Locale.US);
    /**
     * Has no explicit Locale, so it uses the device default locale.
     */
    private static SimpleDateFormat dateDefaultFormat = new SimpleDateFormat(NX_LOG_TIME_DEFAULT_PATTERN);
    public static Gson gson = new Gson();

    public static synchronized String convertMapToString(Map<String, Object> map) {
        String strMap = gson.toJson(map);
        return strMap;
    }

    /**
     * Formats epoch milliseconds as an RFC 3339 UTC string. For example, 1000 gives
     * "1970-01-01T00:00:01.000Z", and an IllegalArgumentException from the formatter gives null.
     */
    public static String convertToTimeString(long timeMillis) {
        String strDate = null;

        try {
            synchronized (dateRFC3339Format) {
                dateRFC3339Format.setTimeZone(TimeZone.getTimeZone("UTC"));
                strDate = dateRFC3339Format.format(timeMillis);
            }
        } catch (IllegalArgumentException iae) {
            NxLogcat.e("convertToTimeString : " + iae.getMessage());
        }

        return strDate;
    }

    /**
     * Gson gives untyped JSON numbers back as Double, so {"n":1} maps "n" to 1.0.
     */
    public static Map<String, Object> fromJson(String json) {
        Map<String, Object> toMap = gson.fromJson(json, Map.class);
        return toMap;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss.SSS" as UTC, e.g. "1970-01-01 00:00:01.000" gives 1000; a time
     * that does not parse gives 0.
     */
    public static long convertToUnixTime(String timeZone) {
        Date d = null;

        try {
            synchronized (dateDefaultFormat) {
                dateDefaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                d = dateDefaultFormat.parse(timeZone);
            }
        } catch (ParseException pe) {
            NxLogcat.e("convertToUnixTime : " + pe.getMessage());
        }

        return d == null ? 0 : d.getTime();
    }

    /**
     * Accepts null and swallows IOException after logging it, so it can be called on any stream in
     * any order during cleanup.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ioe) {
            NxLogcat.e("close : " + ioe.getMessage());
        }
    }

    /**
     * Gives a random 36-character UUID with hyphens in uppercase hex.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }

	public static String loadMachineId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
    }

    /**
     * Scans interfaces in enumeration order and returns the first non-loopback address written
     * without a colon. It returns null when there is none, and any exception also gives null.
     */
    public static String getLocalIpV4Address() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // IPv6 text forms always contain ':', so the absence of one marks an IPv4
                        // address.
                        boolean isIPv4 = sAddr.indexOf(':') < 0 ? true : false;
                        if (isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            NxLogcat.e("loadLocalIpV4Address : " + e.getMessage());
            return null;
        }
    }

    public static boolean isNullOrEmpty(String s) {
        if (s == null) {
            return true;
        } else {
            return s.isEmpty();
        }
    }

    public static boolean isNullOrEmpty(Map<?, ?> m) {
        if (m == null) {
            return true;
        } else {
            return m.isEmpty();
        }
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        if (c == null) {
            return true;
        } else {
            return c.isEmpty();
        }
    }

    public static boolean isNullOrEmpty(Object[] arr) {
        if (arr == null) {
            return true;
        } else {
            return (arr.length == 0);
        }
    }

    public static Map parseToMap(String jsonStr) throws JsonSyntaxException {
        return gson.fromJson(jsonStr, Map.class);
    }

    public static List<?> parseToList(String jsonStr) throws JsonSyntaxException {
        return gson.fromJson(jsonStr, ArrayList.class);
    }

    /**
     * Picks the parser by the first character: '[' gives a List, '{' gives a Map, and anything
     * else returns the input string unchanged. A parse error is logged and also returns the
     * string. For example, "[1,2]" gives a list of 1.0 and 2.0, while " {}" with a leading space
     * comes back as text.
     */
    public static Object parseToMultiCollection(String jsonStr) {
        Object multiCollectionObj = jsonStr;
        char ch = jsonStr.charAt(0);
        switch (ch) {
            case '[':
                try {
                    multiCollectionObj = parseToList(jsonStr);
                } catch (JsonSyntaxException jse) {
                    NxLogcat.e("Can't parse jsonStr : " + jsonStr + ", JsonSyntaxException : " + jse.getMessage());
                }
                break;
            case '{':
                try {
                    multiCollectionObj = parseToMap(jsonStr);
                } catch (JsonSyntaxException jse) {
                    NxLogcat.e("Can't parse jsonStr : " + jsonStr + ", JsonSyntaxException : " + jse.getMessage());
                }
                break;
        }
        return multiCollectionObj;
    }

    public static boolean isNull(Object obj) {
        return (obj == null) ? true : false;
    }
}
