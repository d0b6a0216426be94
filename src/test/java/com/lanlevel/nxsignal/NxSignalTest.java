package com.lanlevel.nxsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callalin.platform.server.AnalyticsEndpoints;
import com.callalin.platform.test_support.NXPTestHelper;
import com.google.gson.JsonObject;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.storage.NxPersistentStorage;

import kr.co.callalin.npaccount.NPAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The signal SDK as NPAccount starts it from the host's settings (its api key in
 * host-meta-data.xml, its config in host-assets/toy/map/map-api-config.json), sending to the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NXPTestHelper.DeviceAdvertisingId.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
public class NxSignalTest {
    /**
     * The collector NXPTestHelper holds statically; its server already runs before any test.
     */
    private final AnalyticsEndpoints endpoints = NXPTestHelper.analytics();

    /**
     * Polls every 50 ms for up to 20 seconds of real time and fails with the message what; it does
     * not run the main looper itself.
     */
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
        NPAccount account = NPAccount.getInstance(activity);
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("price", 1.99);
        // A Double, so the sent price can be compared exactly below.
        account.trackingEvent("purchase_f", purchase);

        await("no signature", () -> NxSDKGeneratedValues.getInstance().isReady());
        // Read only once the signature exists, since the expected signature is derived from this
        // id.
        String deviceId = NxPersistentStorage.getInstance().getString("nexon_device_id");
        assertEquals(AnalyticsEndpoints.signatureOf("map-api-key", deviceId),
                NxPersistentStorage.getInstance().getString("signature"));

        // purchase_f triggers a send at once; it was held until the signature came
        await("no purchase_f event", () -> endpoints.events().stream()
                .anyMatch(e -> "purchase_f".equals(e.get("event_type").getAsString())));
        List<JsonObject> events = endpoints.events();
        // findFirst().get() is safe after the wait above found a purchase_f event.
        JsonObject sent = events.stream().filter(e -> "purchase_f".equals(e.get("event_type").getAsString())).findFirst().get();
        // A delta of 0 asks for the exact value 1.99 after its trip through JSON.
        assertEquals(1.99, sent.get("price").getAsDouble(), 0);
        assertEquals(deviceId, sent.get("nexon_device_id").getAsString());
        assertEquals("p-2003", sent.get("partner_id").getAsString());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", sent.get("platform_device_id").getAsString());
        // Only its presence is checked, as its value is made at run time.
        assertTrue(sent.has("session_id"));
    }
}
