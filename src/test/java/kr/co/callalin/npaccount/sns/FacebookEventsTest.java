package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.callalin.core.requestpostman.result.NXToyResult;

import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventDiskStore;
import com.facebook.appevents.AppEventStore;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.PersistedEvents;
import com.facebook.applinks.AppLinkData;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Events and deferred app links go through NPAccount to the Facebook SDK; the checks read what the
 * SDK stored or answered, never what it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookEventsTest {

    @Before
    public void keepTheSdksOwnCallsOnThisMachine() {
        // The SDK asks its Graph host for the app's settings over HTTPS: a proxy on a closed port
        // of this machine refuses those calls before any leaves it.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        // Only the SDK's own start-up flush may try to send: each refused send writes its events
        // back to the store, and a send's read of the store can meet another's half-written file.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
    }

    /**
     * Puts the proxy and the flush behavior back so later tests in the same JVM are not held to
     * this setup.
     */
    @After
    public void clearProxy() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.AUTO);
    }

    @Test
    public void fbLogEventAndFbLogPurchaseReachTheFacebookLogger() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);

        account.fbLogEvent("level_up", 3, "{\"level\":\"7\"}");
        account.fbLogPurchase(1.99, "USD", null);
        // deactivation keeps the events the logger holds in the SDK's event store
        account.fbDeactivateApp();

        Map<String, JSONObject> events = new HashMap<>();
        // Reads up to 100 times with 50 ms apart, about 5 s, until both events are seen; each read
        // clears the store, so events are gathered across reads.
        for (int i = 0; i < 100 && !(events.containsKey("level_up") && events.containsKey("fb_mobile_purchase")); i++) {
            Thread.sleep(50);
            // The SDK writes the store on its own threads inside AppEventStore's lock; a read
            // outside it can meet a half-written file, which readAndClearStore drops and deletes.
            PersistedEvents stored;
            synchronized (AppEventStore.class) {
                stored = AppEventDiskStore.readAndClearStore();
            }
            for (Map.Entry<?, List<AppEvent>> entry : stored.entrySet()) {
                for (AppEvent event : entry.getValue()) {
                    // Keyed by name: a later event of the same name replaces an earlier one.
                    events.put(event.getName(), event.getJSONObject());
                }
            }
        }
        JSONObject levelUp = events.get("level_up");
        assertNotNull(events.keySet().toString(), levelUp);
        // The count passed to fbLogEvent arrives as the event's value to sum: 3 becomes 3.0.
        assertEquals(3.0, levelUp.getDouble("_valueToSum"), 0);
        assertEquals("7", levelUp.getString("level"));
        JSONObject purchase = events.get("fb_mobile_purchase");
        assertNotNull(events.keySet().toString(), purchase);
        // The purchase is logged under the SDK's purchase name, with the amount as its value to
        // sum and the currency in fb_currency.
        assertEquals(1.99, purchase.getDouble("_valueToSum"), 0.0001);
        assertEquals("USD", purchase.getString("fb_currency"));
    }

    @Test
    public void fbFetchDeferredAppLinkAnswersTheLinkRecordedForTheAppId() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // the host's com.facebook.sdk.ApplicationId (host-meta-data.xml)
        AppLinkData.record("1234567890123", Uri.parse("mygame://event/42?from=ad"));

        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        NPAccount.getInstance(activity).fbFetchDeferredAppLink(activity, answer::set);
        // Idles the main looper each round so an answer posted there is delivered; gives up after
        // about 5 s.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer.get());
        assertEquals(0, answer.get().errorCode);
        // The recorded link comes back in errorDetail, with errorCode 0.
        assertEquals("mygame://event/42?from=ad", answer.get().errorDetail);
    }
}
