/*
 * Static helpers that classify NXPReadyState values for connect and disconnect decisions, plus a
 * JSON parser that returns null instead of throwing.
 */
package kr.co.callalin.mdev.network.session.internal;

import org.json.JSONObject;

public class NXPSessionUtil {

    /**
     * Only NOT_YET_CONNECTED and DISCONNECTED allow connecting; any other value, null included,
     * gives false.
     */
    public static boolean canConnectable(NXPReadyState readyState) {
        return readyState == NXPReadyState.NOT_YET_CONNECTED ||
                readyState == NXPReadyState.DISCONNECTED;
    }

    public static boolean canDisconnectable(NXPReadyState readyState) {
        return readyState == NXPReadyState.CONNECTED ||
                readyState == NXPReadyState.CONNECTING;
    }

    /**
     * Delegates to canDisconnectable, so CONNECTING also counts as connected.
     */
    public static boolean isConnected(NXPReadyState readyState) {
        return canDisconnectable(readyState);
    }

    public static boolean canNotConnectable(NXPReadyState readyState) {
        return !canConnectable(readyState);
    }

    public static boolean canNotDisconnectable(NXPReadyState readyState) {
        return !canDisconnectable(readyState);
    }

    public static boolean isNotConnected(NXPReadyState readyState) {
        return !isConnected(readyState);
    }

    /**
     * Any exception, such as one from malformed text, is printed and turned into null, so callers
     * must check the result for null.
     */
    public static JSONObject stringToJsonObject(String message) {
        try {
            return new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

}
