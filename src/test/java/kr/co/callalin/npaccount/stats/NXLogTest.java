package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.NxGameClientInfo;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.platform.server.AnalyticsEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Analytics logs through NXLog and the analytics SDK, sent to the stand-in collector. The SDK is
 * process-wide, so the test that needs it uninitialised runs first (name order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NXLogTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private final AnalyticsEndpoints collector = new AnalyticsEndpoints(server);
    private Application app;

    @Before
    public void startCollector() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID (the SDK reads it as uuid2)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // the host's settings: the analytics service id and the region host pointing at the stand-in
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.callalin.platform.AnalyticsServiceID", "4242");
        metaData.putString("com.callalin.platform.AnalyticsRegionHost", server.getBaseURL());
    }

    @After
    public void stopCollector() {
        Locale.setDefault(Locale.US);
        server.stop();
    }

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

    private static void awaitEmptyStore(NxDatabase database) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (database.getLogCount() != 0 && System.nanoTime() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, database.getLogCount());
    }

    @Test
    public void a_logBeforeInitialisationReturnsFalse() {
        NXLog nxLog = NXLog.getInstance();
        assertFalse(nxLog.sendNXLog("TOY_Early", "{\"a\":1}"));
        assertFalse(nxLog.sendFunnel("Start", null));
        assertFalse(nxLog.enqueueLog("TOY_Early", "{\"a\":1}"));
        assertEquals(null, nxLog.getCommonField("serviceid"));
    }

    @Test
    public void b_aLoggedEventIsStoredSentThenRemoved() throws Exception {
        NXLog.getInstance().initialize(app);
        NxDatabase database = NxDatabase.getInstance(app);
        int stored = database.getLogCount();

        assertTrue(NXLog.getInstance().sendNXLog("TOY_TestEvent", "{\"step\":\"tutorial\"}"));
        assertEquals(stored + 1, database.getLogCount());

        assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));
        JsonObject log = awaitLog("TOY_TestEvent");
        assertEquals("tutorial", log.getAsJsonObject("TOY_TestEvent").get("step").getAsString());
        assertEquals("4242", log.get("serviceid").getAsString());
        assertFalse(log.get("createdate").getAsString().startsWith("YYYY"));
        awaitEmptyStore(database);
    }

    @Test
    public void c_sendOnlyOnceLogSendsOnce() throws Exception {
        NXLog.getInstance().initialize(app);
        NxDatabase database = NxDatabase.getInstance(app);
        int stored = database.getLogCount();

        assertTrue(NXLog.getInstance().enqueueLogOnlyOnce("TOY_FirstRun", "{\"a\":1}"));
        assertFalse(NXLog.getInstance().enqueueLogOnlyOnce("TOY_FirstRun", "{\"a\":2}"));
        assertEquals(stored + 1, database.getLogCount());
    }

    @Test
    public void d_anUncaughtExceptionIsKeptAndSentOnTheNextStart() throws Exception {
        final Map<String, Throwable> passedOn = new HashMap<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.put("e", throwable));
        NXLog.getInstance().initialize(app);

        IllegalStateException crash = new IllegalStateException("crash in the game loop");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, passedOn.get("e"));

        // the next start
        NxGameClientInfo clientInfo = new NxGameClientInfo();
        clientInfo.serviceId = "4242";
        clientInfo.regionDomain = server.getBaseURL();
        assertTrue(NexonAnalytics.getInstance().initialize(app, clientInfo));
        assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));

        JsonObject log = awaitLog("NXLog_Exception");
        String crashdumps = log.getAsJsonObject("NXLog_Exception").get("crashdumps").toString();
        assertTrue(crashdumps, crashdumps.contains("crash in the game loop"));
    }

    @Test
    public void e_logsAreStoredAndSentUnderALocaleWithOtherDigits() throws Exception {
        Locale.setDefault(new Locale("ar", "EG"));
        NXLog.getInstance().initialize(app);
        assertTrue(NXLog.getInstance().sendFunnel("Tutorial", "{\"step\":1}"));
        assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));

        JsonObject log = awaitLog("Mobile_Funnel");
        assertEquals("Tutorial", log.getAsJsonObject("Mobile_Funnel").get("funnelstagename").getAsString());
        assertTrue(log.get("sessionid").getAsString(), log.get("sessionid").getAsString().matches("N[0-9]+"));
        awaitEmptyStore(NxDatabase.getInstance(app));
    }
}
