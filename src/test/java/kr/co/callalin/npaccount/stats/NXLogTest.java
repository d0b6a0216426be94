/*
 * Exercises NXLog and the analytics SDK against the collector from `NXPTestHelper.analytics()`.
 * The tests cover an event that is stored, sent and removed, a once-only log, a crash kept and
 * sent on the next `initialize`, logs under a locale with other digits, an empty resources file,
 * and a reply with no body. `awaitLog` polls the collector for a log type, and `awaitEmptyStore`
 * polls the SDK's `NxDatabase` until it is empty. Counts are taken relative to the store's current
 * size, because logs left by earlier tests can remain.
 */
package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.network.NxRequest;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.platform.server.AnalyticsEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.test_support.NXPTestHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Analytics logs through NXLog and the analytics SDK, which the app's start initializes from the
 * host's settings (host-meta-data.xml), sent to the stand-in collector. The SDK is process-wide;
 * the tests run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NXLogTest {
    private final AnalyticsEndpoints collector = NXPTestHelper.analytics();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        // `e_` changes the default locale, so every test ends by setting it to `Locale.US`,
        // whatever it was before.
        Locale.setDefault(Locale.US);
    }

    /**
     * Checks the collector every 50 ms for up to 15 seconds and returns the first log, in list
     * order, whose `type` field matches; otherwise it fails.
     */
    private JsonObject awaitLog(String type) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (System.nanoTime() < end) {
            for (JsonObject log : collector.logs()) {
                if (type.equals(log.get("type").getAsString())) {
                    return log;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " log reached the collector");
    }

    /**
     * Waits up to 15 seconds for the store to drain, then asserts it is empty, so a timeout fails
     * with the count left over.
     */
    private static void awaitEmptyStore(NxDatabase database) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (database.getLogCount() != 0 && System.nanoTime() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, database.getLogCount());
    }

    @Test
    public void b_aLoggedEventIsStoredSentThenRemoved() throws Exception {
        NxDatabase database = NxDatabase.getInstance(app);
        int stored = database.getLogCount();

        assertTrue(NXLog.getInstance().sendNXLog("TOY_TestEvent", "{\"step\":\"tutorial\"}"));
        // The log is stored as soon as `sendNXLog` returns: the count is already one higher before
        // any send is started.
        assertEquals(stored + 1, database.getLogCount());

        // Restarting the sender with a 100 ms setting lets the stored log reach the collector
        // within `awaitLog`'s wait.
        assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));
        JsonObject log = awaitLog("TOY_TestEvent");
        assertEquals("tutorial", log.getAsJsonObject("TOY_TestEvent").get("step").getAsString());
        assertEquals("4242", log.get("serviceid").getAsString());
        // `createdate` must not begin with the letters `YYYY`.
        assertFalse(log.get("createdate").getAsString().startsWith("YYYY"));
        awaitEmptyStore(database);
    }

    @Test
    public void c_sendOnlyOnceLogSendsOnce() throws Exception {
        NxDatabase database = NxDatabase.getInstance(app);
        int stored = database.getLogCount();

        assertTrue(NXLog.getInstance().enqueueLogOnlyOnce("TOY_FirstRun", "{\"a\":1}"));
        // The second call with the same type returns false and stores nothing, so the count rises
        // by one, not two.
        assertFalse(NXLog.getInstance().enqueueLogOnlyOnce("TOY_FirstRun", "{\"a\":2}"));
        assertEquals(stored + 1, database.getLogCount());
    }

    @Test
    public void d_anUncaughtExceptionIsKeptAndSentOnTheNextStart() throws Exception {
        final Map<String, Throwable> passedOn = new HashMap<>();
        // The test's handler is installed before `initialize`; the assert below shows the crash is
        // still passed on to it after NXLog has seen it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.put("e", throwable));
        NXLog.getInstance().initialize(app);

        IllegalStateException crash = new IllegalStateException("crash in the game loop");
        // The crash goes to whatever handler is the default after `initialize`, standing in for a
        // crash on any thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, passedOn.get("e"));

        // the next start
        NXLog.getInstance().initialize(app);
        // The second `initialize` plays the next start; the kept crash then travels as an
        // `NXLog_Exception` log whose `crashdumps` hold the message.
        assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));

        JsonObject log = awaitLog("NXLog_Exception");
        String crashdumps = log.getAsJsonObject("NXLog_Exception").get("crashdumps").toString();
        assertTrue(crashdumps, crashdumps.contains("crash in the game loop"));
    }

    @Test
    public void e_logsAreStoredAndSentUnderALocaleWithOtherDigits() throws Exception {
        // the app starts under the locale
        Locale.setDefault(new Locale("ar", "EG"));
        // Under `ar-EG` numbers can be formatted with other digits; the `sessionid` check below
        // accepts only `N` followed by ASCII digits.
        NXLog.getInstance().initialize(app);
        assertTrue(NXLog.getInstance().sendFunnel("Tutorial", "{\"step\":1}"));
        assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));

        JsonObject log = awaitLog("Mobile_Funnel");
        assertEquals("Tutorial", log.getAsJsonObject("Mobile_Funnel").get("funnelstagename").getAsString());
        assertTrue(log.get("sessionid").getAsString(), log.get("sessionid").getAsString().matches("N[0-9]+"));
        awaitEmptyStore(NxDatabase.getInstance(app));
    }

    @Test
    public void f_anEmptyResourcesFileLeavesTheStartWorking() throws Exception {
        File resources = new File(app.getExternalFilesDir(null), "resources");
        // `createNewFile` returns true only if no file was there, so the test starts from a new,
        // empty file.
        assertTrue(resources.createNewFile());
        try {
            NXLog.getInstance().initialize(app);
            assertTrue(NXLog.getInstance().sendNXLog("TOY_TestEvent", "{\"step\":\"start\"}"));
        } finally {
            // The file is deleted even when the assert fails, so later tests do not start with it.
            resources.delete();
        }
    }

    @Test
    public void g_aSendAnsweredWithoutABodyReportsItsCode() throws Exception {
        PlatformServerStandIn noContent = new PlatformServerStandIn();
        noContent.context(AnalyticsEndpoints.LOG_COLLECTOR, exchange -> {
            // A response length of -1 tells the HTTP server to send the 204 with no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        noContent.start();
        try {
            // The call must report the 204 code rather than fail on the missing body.
            assertEquals(204, new NxRequest.Builder().url(noContent.getBaseURL() + AnalyticsEndpoints.LOG_COLLECTOR)
                    .post("[]").build().call().getCode());
        } finally {
            noContent.stop();
        }
    }
}
