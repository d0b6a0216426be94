package com.callalin.platform.test_support;

import android.content.Context;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.platform.server.AnalyticsEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

/**
 * The test host's part at the app's start. The SDK loads this class by name when the Application
 * attaches (NXPApplicationManager.loadClasses), before its onCreate, so what it sets is in place
 * when the Application starts: it starts the platform server's stand-in with the analytics
 * collector and the signal endpoints on a free port, and sends this machine's plain http for
 * outside hosts to it (http.proxyHost and http.proxyPort; the host's analytics settings name the
 * hosts analytics.standin.test and signal.standin.test, see host-meta-data.xml and host-assets).
 * When each Application is created it gives the device its ANDROID_ID and a baseband radio
 * version, and starts the default FirebaseApp, as the host's own Firebase set-up does. The start
 * adds its endpoint classes to {@link #server()}.
 */
public final class NXPTestHelper {
    private static final PlatformServerStandIn SERVER = new PlatformServerStandIn();
    private static final AnalyticsEndpoints ANALYTICS = new AnalyticsEndpoints(SERVER);

    static {
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(SERVER.getBaseURL()).getPort()));
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(application -> {
            // a device has an ANDROID_ID (the analytics SDK reads it when it starts)
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            // a phone has a baseband radio, whatever CPU the machine under Robolectric has (the
            // analytics SDK's emulator check reads both)
            ShadowBuild.setRadioVersion("1.0.0");
            if (FirebaseApp.getApps(application).isEmpty()) {
                FirebaseApp.initializeApp(application, new FirebaseOptions.Builder()
                        .setApplicationId("1:2003:android:0000").setApiKey("key").setProjectId("toy").build());
            }
        });
    }

    private NXPTestHelper() {
    }

    public static PlatformServerStandIn server() {
        return SERVER;
    }

    public static AnalyticsEndpoints analytics() {
        return ANALYTICS;
    }

    /**
     * The device's Play services, which give the advertising id (none run under Robolectric); a
     * test uses it with instrumentedPackages = "com.google.android.gms.ads.identifier".
     */
    @Implements(AdvertisingIdClient.class)
    public static class DeviceAdvertisingId {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }
}
