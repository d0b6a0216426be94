package com.lanlevel.nxsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.callalin.platform.server.AnalyticsEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.storage.NxPersistentStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NxSignalTest.DevicePlayServicesAdId.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
public class NxSignalTest {

    /** The device's Play services, which give the advertising id (none run under Robolectric). */
    @Implements(AdvertisingIdClient.class)
    public static class DevicePlayServicesAdId {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }

    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private final AnalyticsEndpoints endpoints = new AnalyticsEndpoints(server);

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError(what);
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void theSdkGetsItsSignatureThenSendsRawEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NxSignalOptions options = new NxSignalOptions();
        options.setEnvironment("prod");
        // the host's config names the API server: the stand-in
        options.setConfig("{\"analytics_configuration\":{\"app_id\":\"toy-2003\",\"partner_id\":\"p-2003\","
                + "\"api_server_url\":{\"prod\":\"" + server.getBaseURL() + "/\"}}}");

        NxSignal.start(activity, "map-api-key", options);
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("price", 1.99);
        NxSignal.reportCustomEvent("purchase_f", purchase, null);

        await("no signature", () -> NxSDKGeneratedValues.getInstance().isReady());
        String deviceId = NxPersistentStorage.getInstance().getString("nexon_device_id");
        assertEquals(AnalyticsEndpoints.signatureOf("map-api-key", deviceId),
                NxPersistentStorage.getInstance().getString("signature"));

        // purchase_f triggers a send at once; it was held until the signature came
        await("no purchase_f event", () -> endpoints.events().stream()
                .anyMatch(e -> "purchase_f".equals(e.get("event_type").getAsString())));
        List<JsonObject> events = endpoints.events();
        JsonObject sent = events.stream().filter(e -> "purchase_f".equals(e.get("event_type").getAsString())).findFirst().get();
        assertEquals(1.99, sent.get("price").getAsDouble(), 0);
        assertEquals(deviceId, sent.get("nexon_device_id").getAsString());
        assertEquals("p-2003", sent.get("partner_id").getAsString());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", sent.get("platform_device_id").getAsString());
        assertTrue(sent.has("session_id"));
    }
}
