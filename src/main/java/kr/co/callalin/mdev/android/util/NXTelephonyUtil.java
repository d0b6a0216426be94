package kr.co.callalin.mdev.android.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's network codes and phone number; null where the device can't tell (no SIM, no
 * permission).
 */
public class NXTelephonyUtil {

    private NXTelephonyUtil() {
    }

    /** Mobile country code: the first three digits of the network operator. */
    public static String getMcc(Context context) {
        String operator = networkOperator(context);
        // The operator string is MCC followed by MNC, e.g. "12345" gives "123". A shorter string,
        // which is empty when there is no registered network, gives null.
        return operator == null || operator.length() < 3 ? null : operator.substring(0, 3);
    }

    /** Mobile network code: the digits after the country code. */
    public static String getMnc(Context context) {
        String operator = networkOperator(context);
        // At least one digit must follow the three of the country code: "12345" gives "45". A
        // three-digit network code is kept whole.
        return operator == null || operator.length() < 4 ? null : operator.substring(3);
    }

    /**
     * getLine1Number needs a phone permission. Without it, the SecurityException below is turned
     * into null.
     */
    @SuppressWarnings("MissingPermission")
    public static String getPhoneNumber(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            // This can also be null or empty when the SIM does not hold the number.
            return manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String networkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when there is no telephony service.
        return manager == null ? null : manager.getNetworkOperator();
    }
}
