package kr.co.callalin.mdev.android.util;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Advertising id helper. The id is read from Play services off the calling thread and cached in
 * the common preferences, where the request headers read it.
 */
public class NXAdsUtil {

    public interface AdvertisingIdListener {
        void onResult(String advertisingId);
    }

    /**
     * Reads the id in the background, caches it when the common preferences are loaded, then
     * passes it (or the cached one when Play services cannot give it) to the listener, if any.
     */
    public static void getAdvertisingIdAfterCaching(final Context context, final AdvertisingIdListener listener) {
        final Context applicationContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
                String advertisingId = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                    advertisingId = info.getId();
                    if (advertisingId != null && preferenceController.getPreference() != null) {
                        preferenceController.setAdvertisingId(advertisingId);
                    }
                } catch (Exception e) {
                    ToyLog.d("NXAdsUtil : advertising id not available, " + e);
                    if (preferenceController.getPreference() != null) {
                        advertisingId = preferenceController.getAdvertisingId();
                    }
                }

                if (listener != null) {
                    listener.onResult(advertisingId);
                }
            }
        }, "NXAdsUtil").start();
    }
}
