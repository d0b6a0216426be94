/*
 * Checks that a network ping measurement reaches the analytics collector as an NXLog_PingReport
 * log. The setup puts the analytics service id and region host into the app's manifest meta-data,
 * then initializes NXLog, so its logs go to the collector mounted on the local server. One test
 * calls NXPToyPing directly. The other logs in as a guest and lets enterToy start the ping when
 * the server's service settings ask for it. pingReports polls the collector while moving the
 * device clock forward, because the analytics sender is scheduled on that clock.
 */
package kr.co.callalin.npaccount.ping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.platform.server.AnalyticsEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.stats.NXLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The network report pings the host the app sets (this machine, host-meta-data.xml) and sends its
 * measurement as an analytics log to the stand-in collector.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkPingTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    /**
     * Registers the analytics endpoints on the server before it starts; logs() returns what the
     * collector has received.
     */
    private final AnalyticsEndpoints collector = new AnalyticsEndpoints(server);
    private Application app;

    @Before
    public void startCollector() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID before NXLog is initialized.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // In Robolectric the installed package's metaData bundle is mutable, and NXLog reads these
        // two keys during initialize, so they must be set before the call below.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.callalin.platform.AnalyticsServiceID", "4242");
        metaData.putString("com.callalin.platform.AnalyticsRegionHost", server.getBaseURL());
        NXLog.getInstance().initialize(app);
    }

    @After
    public void stopCollector() throws Exception {
        server.stop();
        // NXLog is process-wide: leave it uninitialised, as the other tests expect to find it
        Field initialized = NXLog.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(NXLog.getInstance(), false);
    }

    @Test
    public void aPingOfThisMachineIsReported() throws Exception {
        // the analytics SDK sends what it holds every 100 ms
        NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS);
        NXPToyPing.reportNetworkCondition(app, 1.0f, NXLocale.COUNTRY.Korea, "ping-test");

        JsonObject report = pingReports().get(0);
        assertEquals("127.0.0.1", report.get("host").getAsString());
        assertEquals("ping-test", report.get("identifier").getAsString());
        // A received count of 4 with all_succeeded set to 1 means every one of the four probes got
        // a reply.
        assertEquals(4, report.get("received").getAsInt());
        assertEquals(1, report.get("all_succeeded").getAsInt());
    }

    @Test
    public void anEnterToyThatAsksForItReportsTheNetwork() throws Exception {
        NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS);
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // The guest login gives the session an npsn, which enterToy needs and which becomes the
        // report's identifier.
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);
        // The setting is changed only after login and before enterToy, so the flag is read by the
        // enterToy call.
        server.setServiceSettings(JsonParser.parseString("{\"enableForcePingLogging\":true}").getAsJsonObject());
        account.enterToy(activity, results::add);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);

        List<JsonObject> reports = pingReports();
        // Exactly one report is expected, so enterToy must start a single ping run.
        assertEquals(1, reports.size());
        assertEquals(String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn()),
                reports.get(0).get("identifier").getAsString());
    }

    /** The ping reports that reached the collector, once there is one. */
    private List<JsonObject> pingReports() throws InterruptedException {
        // The deadline uses real time from System.nanoTime, so advancing the device clock below
        // does not shorten the 20 seconds.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            List<JsonObject> reports = new ArrayList<>();
            for (JsonObject log : collector.logs()) {
                // Collected logs of other types, such as those from login, are skipped; only the
                // nested NXLog_PingReport object of matching logs is kept.
                if ("NXLog_PingReport".equals(log.get("type").getAsString())) {
                    reports.add(log.getAsJsonObject("NXLog_PingReport"));
                }
            }
            if (!reports.isEmpty()) {
                return reports;
            }
            // the analytics SDK's next send is due on the device's clock
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        throw new AssertionError("no ping report reached the collector");
    }
}
