package com.unity3d.player;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.platform.server.AccountScreenEndpoints;
import com.callalin.platform.server.CommunityEndpoints;
import com.callalin.platform.server.GamesServerStandIn;
import com.callalin.platform.server.KakaoEndpoints;
import com.callalin.platform.server.MailboxServerStandIn;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.PromotionEndpoints;
import com.callalin.platform.server.PushEndpoints;
import com.callalin.platform.server.StandInApplicationConfig;
import com.callalin.platform.server.StoreServerStandIn;
import com.callalin.platform.server.TermsPolicyEndpoints;
import com.callalin.platform.test_support.NXPTestHelper;

import java.util.List;

import kr.co.callalin.npaccount.NPAccountForUnityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start: it does the Unity host's part, since the Unity engine is not rebuilt. It
 * starts the app (the Application, then the UnityPlayerActivity stand-in; the platform server's
 * stand-in starts with the app, NXPTestHelper), points the host's config at the stand-in, creates
 * NPAccountForUnityObject, sends each call through ExecuteMethod as Unity does (a method name and
 * its JSON arguments, the call's number as its callId), runs the main looper while replies come,
 * and prints each UnitySendMessage.
 *
 * The calls come from the system property "calls", separated by ";", e.g.
 *   mvn -B -q test -Dtest=UnityHostStart -Dcalls='getLoginType;setLocale [1];login [9999]'
 * An argument of "" sends Unity's empty argument string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NXPTestHelper.DeviceAdvertisingId.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
public class UnityHostStart {
    static final String EXAMPLE_CALLS = "getLoginType;setLocale [1];login [9999];showNotice \"\";billingRequestProducts [[\"a\",\"b\"]]";
    private static final long QUIET_MILLIS = 1500;
    private static final long WAIT_MILLIS = 15000;

    @Test
    public void start() throws Exception {
        PlatformServerStandIn server = NXPTestHelper.server();
        new AccountScreenEndpoints(server);
        new CommunityEndpoints(server);
        new GamesServerStandIn(server);
        new KakaoEndpoints(server);
        new MailboxServerStandIn(server);
        new PromotionEndpoints(server);
        new PushEndpoints(server);
        new StoreServerStandIn(server);
        new TermsPolicyEndpoints(server);
        try {
            NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
            // the device grants the manifest's normal permissions at install
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                    "com.android.vending.BILLING");
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            UnityPlayer.clearSentMessages();
            NPAccountForUnityObject unity = new NPAccountForUnityObject(activity);

            int callId = 0;
            for (String call : System.getProperty("calls", EXAMPLE_CALLS).split(";")) {
                call = call.trim();
                if (call.isEmpty()) {
                    continue;
                }
                int space = call.indexOf(' ');
                String method = space < 0 ? call : call.substring(0, space);
                String args = space < 0 ? "" : call.substring(space + 1).trim();
                if (args.equals("\"\"")) {
                    args = "";
                }
                callId++;
                System.out.println("> ExecuteMethod(" + method + ", " + args + ", " + callId + ")");
                int printed = UnityPlayer.sentMessages().size();
                unity.ExecuteMethod(activity, method, args, String.valueOf(callId));
                runMainLooperWhileRepliesCome();
                List<UnityPlayer.Message> messages = UnityPlayer.sentMessages();
                for (UnityPlayer.Message message : messages.subList(printed, messages.size())) {
                    System.out.println("< UnitySendMessage " + message);
                }
            }
            assertFalse("no call got a reply", UnityPlayer.sentMessages().isEmpty());
        } finally {
            server.stop();
        }
    }

    private static void runMainLooperWhileRepliesCome() throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastChange = start;
        int seen = UnityPlayer.sentMessages().size();
        while (System.currentTimeMillis() - lastChange < QUIET_MILLIS && System.currentTimeMillis() - start < WAIT_MILLIS) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            int now = UnityPlayer.sentMessages().size();
            if (now != seen) {
                seen = now;
                lastChange = System.currentTimeMillis();
            }
        }
    }
}
