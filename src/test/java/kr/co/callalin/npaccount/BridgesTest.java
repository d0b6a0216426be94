/*
 * Drives NPAccountForUnityObject.ExecuteMethod and the static NPAccountJNISupport calls against a
 * PlatformServerStandIn that has account-screen, games and promotion endpoints attached. Outcomes
 * are read from several places: messages recorded by UnityPlayer, fields filled on the Unity
 * object, dialog fragments that appear, and listener results queued by the test. Request threads
 * post back to the main looper, so replies are read only after the looper has been idled
 * repeatedly. The server-backed tests sign in as a guest first, and some also enter the toy before
 * the call under test.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.callalin.platform.server.AccountScreenEndpoints;
import com.callalin.platform.server.GamesServerStandIn;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.PromotionEndpoints;
import com.callalin.platform.server.StandInApplicationConfig;
import com.facebook.internal.WebDialog;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Unity bridge (NPAccountForUnity through NPAccountForUnityObject) and the engine bridge
 * (NPAccountJNISupport), as the game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private UnityPlayerActivity activity;
    private NPAccountForUnityObject unity;

    @Before
    public void startTheHost() throws Exception {
        // Each endpoint set is attached simply by being constructed with the server, and all are
        // attached before start.
        new AccountScreenEndpoints(server);
        new GamesServerStandIn(server);
        new PromotionEndpoints(server);
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Clears messages recorded earlier, so index 0 is the first reply of this test.
        UnityPlayer.clearSentMessages();
        unity = new NPAccountForUnityObject(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The replies that came, after the main looper and the request threads have had their turn. */
    private static List<UnityPlayer.Message> replies(int atLeast) throws InterruptedException {
        // Up to 200 rounds of idling and 50 ms sleeps, stopping early once atLeast messages have
        // arrived.
        for (int i = 0; i < 200 && UnityPlayer.sentMessages().size() < atLeast; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle delivers anything posted right after the final check; the list may still
        // hold fewer than atLeast messages, since nothing asserts the count here.
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.sentMessages();
    }

    @Test
    public void anExplicitAndTheGenericBranchReachNPAccountAndReplyWithTheCallId() throws Exception {
        // explicit branch: setCountry converts Unity's number; generic branch: getServiceInfo by reflection
        unity.ExecuteMethod(activity, "setCountry", "[392]", "1");
        assertEquals("JP", NPAccount.getInstance().getCountryLetterCode());
        unity.ExecuteMethod(activity, "getServiceInfo", "", "7");
        UnityPlayer.Message reply = replies(1).get(0);
        assertEquals("NPAccount", reply.gameObject);
        assertEquals("OnResult", reply.method);
        // A reply is the JSON result followed by "$" and the call id, so call 7 ends in "$7".
        assertTrue(reply.message, reply.message.endsWith("$7"));
        // lastIndexOf keeps any "$" inside the JSON part of the result.
        String json = reply.message.substring(0, reply.message.lastIndexOf('$'));
        assertEquals(0, JsonParser.parseString(json).getAsJsonObject().get("errorCode").getAsInt());
    }

    @Test
    public void getLoginTypeRepliesWithoutACallId() throws Exception {
        unity.ExecuteMethod(activity, "getLoginType", "", "3");
        UnityPlayer.Message reply = replies(1).get(0);
        // This reply is parsed whole as JSON, with no "$" suffix; before any login, loginType is
        // -1.
        assertEquals(-1, JsonParser.parseString(reply.message).getAsJsonObject()
                .getAsJsonObject("result").get("loginType").getAsInt());
    }

    @Test
    public void theObjectsLoadMethodsFillItsFields() {
        unity.ExecuteMethod(activity, "setLocale", "[\"3\"]", "1");
        unity.ExecuteMethod(activity, "setCountry", "[392]", "2");
        unity.ExecuteMethod(activity, "loadLocale", "", "3");
        unity.ExecuteMethod(activity, "loadCountry", "", "4");
        unity.ExecuteMethod(activity, "getCountryLetterCode", "", "5");
        unity.ExecuteMethod(activity, "loadLoginType", "", "6");
        unity.ExecuteMethod(activity, "loadUUID", "", "7");
        // The fields are asserted without idling the looper, so these load calls fill them within
        // ExecuteMethod itself; the locale string "3" ends up as the int 3.
        assertEquals(3, unity.locale);
        assertEquals(392, unity.country);
        assertEquals("JP", unity.countryLetterCode);
        assertEquals(-1, unity.loginType);
        assertEquals(NXToyCommonPreferenceController.getInstance().getUUID(), unity.uuid);
    }

    @Test
    public void aNameThatMatchesNoMethodGetsNoReply() throws Exception {
        unity.ExecuteMethod(activity, "noSuchMethod", "[1]", "9");
        unity.ExecuteMethod(activity, "getLoginType", "", "10");
        List<UnityPlayer.Message> replies = replies(1);
        // The wait stops after the first reply, so the sleep gives a late second reply time to
        // arrive before the count is checked again.
        Thread.sleep(300);
        assertEquals(1, replies(1).size());
        // The single reply is identified by its requestTag field.
        assertTrue(replies.get(0).message.contains("\"requestTag\":10000"));
    }

    @Test
    public void showHelpCenterWithAnObjectOfMetaDataOpensTheCustomerCenter() {
        // The meta data is a JSON object rather than an array.
        unity.ExecuteMethod(activity, "showHelpCenter", "{\"characterName\":\"Hero\"}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("NPCSDialog"));
    }

    @Test
    public void theEngineBridgesLogsAndCrashReportsAreOnFromTheStart() {
        NPAccount account = NPAccount.getInstance(activity);
        // Both calls return true with no earlier enabling call.
        assertTrue(NPAccountJNISupport.sendDevLog(account, 1, "entered stage 3"));
        assertTrue(NPAccountJNISupport.addCrashlyticsLog(account, "entered stage 3"));
    }

    @Test
    public void theEngineBridgeReachesTheListenersOfItsOwnJobs() throws Exception {
        // One Twitch offer is configured, so the offers result can be checked by its id.
        server.setServiceSettings(JsonParser.parseString("{\"twitchPrimeOffers\":[{\"offerId\":\"offer-1\"}]}").getAsJsonObject());
        NPAccount account = NPAccount.getInstance(activity);
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        assertNotNull(results.poll(20, TimeUnit.SECONDS));

        // Five calls each answer once; a capacity of 10 leaves room.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(10);
        // Twitch
        NPAccountJNISupport.getTwitchPrimeOffers(account, answers::add);
        // game meta info
        NPAccountJNISupport.setGameMetaInfo(account, activity, "world-1", "hero", "{\"class\":\"mage\"}", answers::add);
        // mailbox
        NPAccountJNISupport.getMailboxSettingInfo(account, answers::add);
        // Eve
        NPAccountJNISupport.registerEveRedDot(account, activity, "hero", "[\"main\"]", answers::add);
        // Kakao
        NPAccountJNISupport.getKakaoConnectionStatus(account, activity, answers::add);

        java.util.Set<String> kinds = new java.util.HashSet<>();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each answer waits up to 20 seconds, after idling the looper so main-thread callbacks
            // can run.
            Object answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull("answered so far: " + kinds, answer);
            kinds.add(answer.getClass().getSimpleName());
            if (answer instanceof kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult) {
                assertEquals("offer-1", ((kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult) answer).result.offers.get(0).offerId);
            }
        }
        // Five distinct result class names show that each call reached its own listener with its
        // own result type; two answers of the same type would leave fewer than five.
        assertEquals(kinds.toString(), 5, kinds.size());
    }

    @Test
    public void twitchPrimeRewardsGoToAMembersTokenOncePerOffer() throws Exception {
        // One offer, and "prime-token" is the only member token.
        server.setServiceSettings(JsonParser.parseString("{\"twitchPrimeOffers\":[{\"offerId\":\"offer-1\"}],"
                + "\"twitchPrimeMembers\":[\"prime-token\"]}").getAsJsonObject());
        NPAccount account = NPAccount.getInstance(activity);
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // a guest's (empty) token is no member's
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);
        NPAccountJNISupport.verifyTwitchPrimeMembership(account, activity, results::add);
        NXPToyTwitchPrimeMembershipResult membership = (NXPToyTwitchPrimeMembershipResult) results.poll(20, TimeUnit.SECONDS);
        assertEquals(membership.errorText, 0, membership.errorCode);
        // The guest's token is not in the member list.
        assertFalse(membership.result.isPrimeMember);
        NPAccountJNISupport.notifyTwitchPrimeReward(account, activity, "offer-1", results::add);
        assertEquals(PlatformServerStandIn.TWITCH_NOT_PRIME_MEMBER, results.poll(20, TimeUnit.SECONDS).errorCode);

        // a member signed in with its provider's token
        account.loginForKakao(activity, "kakao-7", "prime-token", results::add);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);
        NPAccountJNISupport.verifyTwitchPrimeMembership(account, activity, results::add);
        assertTrue(((NXPToyTwitchPrimeMembershipResult) results.poll(20, TimeUnit.SECONDS)).result.isPrimeMember);
        NPAccountJNISupport.notifyTwitchPrimeReward(account, activity, "offer-1", results::add);
        // The first reward for offer-1 succeeds for the member.
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);
        NPAccountJNISupport.notifyTwitchPrimeReward(account, activity, "offer-1", results::add);
        // A second reward for the same offer is refused.
        assertEquals(PlatformServerStandIn.TWITCH_ALREADY_REWARDED, results.poll(20, TimeUnit.SECONDS).errorCode);
    }

    @Test
    public void theEngineBridgesBasePlateReportsTheWithdrawalToItsUnregisterListener() throws Exception {
        // One plate in group 1 with a single item whose code is account_withdrawal.
        server.setServiceSettings(JsonParser.parseString("{\"basePlate\":[{\"code\":\"plate\",\"title\":\"Menu\",\"group\":1,"
                + "\"items\":[{\"title\":\"Delete account\",\"code\":\"account_withdrawal\"}]}]}").getAsJsonObject());
        NPAccount account = NPAccount.getInstance(activity);
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);
        // enterToy runs after the guest login and before the plate is shown.
        account.enterToy(activity, results::add);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);

        BlockingQueue<NXToyResult> unregistered = new ArrayBlockingQueue<>(1);
        // Group 1 matches the configured plate; the other listeners are null, and only the
        // unregister listener feeds a queue.
        NPAccountJNISupport.showPlate(account, activity, 1, "{}", null, null, null, unregistered::add, null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment plate = (DialogFragment) activity.getFragmentManager().findFragmentByTag(NXPBasePlateDialog.TAG);
        ((ViewGroup) plate.getDialog().findViewById(R.id.baseplate_container)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment page = (DialogFragment) activity.getFragmentManager().findFragmentByTag(NXPNexonUnregisterDialog.TAG);
        // Pressing the unregister page's button sends the withdrawal request, whose result goes to
        // the unregister listener.
        page.getDialog().findViewById(R.id.nexon_unregister_button).performClick();
        // a guest's account has no Nexon membership to withdraw from: the server's answer
        assertEquals(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), unregistered.poll(20, TimeUnit.SECONDS).errorCode);
    }

    @Test
    public void theEngineBridgesFacebookShareOpensFacebooksShareDialog() throws Exception {
        // the Facebook SDK's own requests go to a proxy on a closed port of this machine
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Port 9 on the local machine.
        System.setProperty("https.proxyPort", "9");
        try {
            NPAccount account = NPAccount.getInstance(activity);
            BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
            account.login(activity, NPAccount.LoginTypeGuest, results::add);
            assertEquals(0, results.poll(20, TimeUnit.SECONDS).errorCode);

            NPAccountJNISupport.fbShare(account, activity, "t", "d", "http://a/b", "http://a/i.png", results::add);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog share = ShadowDialog.getLatestDialog();
            // On failure the message shows what the latest dialog actually was.
            assertTrue(String.valueOf(share), share instanceof WebDialog && share.isShowing());
        } finally {
            // Cleared in finally, so the proxy settings cannot leak into later tests even if an
            // assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
