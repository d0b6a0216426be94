package kr.co.callalin.mdev.android.util;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;

/**
 * The device's advertising id. It is read from Google Play services (when the app ships its
 * ads-identifier library) on a worker thread and cached in the common preferences; where it can't
 * be read, the cached value is answered.
 */
public class NXAdsUtil {
    private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    private NXAdsUtil() {
    }

    public static void getAdvertisingIdAfterCaching(final Context context, final NXAdvertisingIdListener listener) {
        final Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
                String advertisingId = readAdvertisingId(applicationContext);
                if (advertisingId != null) {
                    preferences.setAdvertisingId(advertisingId);
                } else {
                    advertisingId = preferences.getAdvertisingId();
                }
                if (listener != null) {
                    listener.onResult(advertisingId);
                }
            }
        }, "NXAdsUtil").start();
    }

    private static String readAdvertisingId(Context context) {
        try {
            Class<?> client = Class.forName(ADVERTISING_ID_CLIENT);
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return info == null ? null : (String) info.getClass().getMethod("getId").invoke(info);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            ToyLog.d("advertising id not available: " + e);
            return null;
        }
    }

    public interface NXAdvertisingIdListener {
        void onResult(String advertisingId);
    }
}
