/*
 * Runs NPAccount's public calls end to end against a local PlatformServerStandIn: before each test
 * the server starts, NXPApplicationConfigManager is pointed at it and the NPAccount instance is
 * fetched for a new host activity. Answers come back through NPListener callbacks, which await
 * turns into a blocking wait with a timeout. The tests then check the session in
 * NXToySessionManager, the stored values in NXToyCommonPreferenceController and the server's
 * recorded calls. Some tests set up the server first (an inactive mark, service settings, a bolted
 * handler), so the order of steps in a test is the order the server sees the requests.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NPAccountSignInTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private Activity activity;
    private NPAccount account;

    @Before
    public void startTheHost() throws Exception {
        server.start();
        // Set before NPAccount.getInstance, so the requests the test sends from here on reach this
        // test's server.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        // setup() takes the activity through resume before it is handed to NPAccount.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Makes a listener-taking call blocking: the queue's add is passed as the NPListener, and poll
     * waits up to 20 seconds, failing with "no answer" on timeout.
     */
    static NXToyResult await(Consumer<NPListener> call) throws InterruptedException {
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        call.accept(results::add);
        NXToyResult result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", result);
        return result;
    }

    @Test
    public void guestLoginSignsInAndTheSessionHoldsTheServersAnswer() throws Exception {
        // Cast to NXToyLoginResult to reach its loginResultType.
        NXToyLoginResult result = (NXToyLoginResult) await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        assertEquals(result.errorText, 0, result.errorCode);
        // a first sign-in switched no account (2 says the account menu's sign-in did)
        assertEquals(0, result.result.loginResultType);
        NXToySession session = NXToySessionManager.getInstance().getSession();
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), account.getLoginType());
        // A positive npsn shows the session was filled by the sign-in.
        assertTrue(session.getNpsn() > 0);
        // the session's token is the one the server gave out: the server accepts it
        NXToyResult userInfo = await(account::getUserInfo);
        assertEquals(userInfo.errorText, 0, userInfo.errorCode);
    }

    @Test
    public void aProviderLoginRunsTheProvidersFlowIntoTheSignIn() throws Exception {
        // Same account JSON shape as the provider tests, here with id 1098765 and only the email
        // scope.
        GoogleSignInAccount google = GoogleSignInAccount.zab("{\"id\":\"1098765\",\"tokenId\":\"id-token-1\","
                + "\"email\":\"player@mail.example\",\"displayName\":\"Player\",\"expirationTime\":4102444800,"
                + "\"obfuscatedIdentifier\":\"obf-1\",\"grantedScopes\":[\"email\"]}");
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // Called directly rather than through await, because the activity result must be fed in
        // before the answer can come.
        account.login(activity, NPAccount.LoginTypeGoogle, results::add);
        // the Google sign-in screen answers through the activity result that the host forwards
        account.onActivityResult(activity, NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", google), null);
        NXToyResult result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(result.errorText, 0, result.errorCode);
        assertEquals(NPAccount.LoginTypeGoogle, account.getLoginType());
        // The Google account's email ends up as the session's email id.
        assertEquals("player@mail.example", NXToySessionManager.getInstance().getSession().getEmailId());
    }

    @Test
    public void aWithdrawnMembersSignInIsRefusedUntilItRecovers() throws Exception {
        // Signed in first: unregisterService acts on the signed-in member.
        await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        assertEquals(0, await(account::unregisterService).errorCode);
        NXToyResult result = await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        // The same guest is now refused with the withdrawal code and stays signed out.
        assertEquals(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode(), result.errorCode);
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), account.getLoginType());
        // the refused sign-in is kept: recoverUser goes on from it and ends the withdrawal
        NXToyResult recovered = await(l -> account.recoverUser(activity, l));
        assertEquals(recovered.errorText, 0, recovered.errorCode);
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), account.getLoginType());
        // Signing out and in again shows the recovery lasted past the session that made it.
        await(account::logout);
        assertEquals(0, await(l -> account.login(activity, NPAccount.LoginTypeGuest, l)).errorCode);
    }

    @Test
    public void anInactiveAccountSignsInOnceReactivated() throws Exception {
        // The guest login is tied to the device UUID from the preferences, so marking that UUID
        // inactive hits the guest login that follows.
        server.markInactive(NPAccount.LoginTypeGuest, NXToyCommonPreferenceController.getInstance().getUUID());
        assertEquals(NXToyErrorCode.INACTIVE_ACCOUNT.getCode(), await(l -> account.login(activity, NPAccount.LoginTypeGuest, l)).errorCode);
        // The test gives reactivateAccount no credential, yet it ends with a guest sign-in.
        NXToyResult reactivated = await(l -> account.reactivateAccount(activity, l));
        assertEquals(reactivated.errorText, 0, reactivated.errorCode);
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), account.getLoginType());
        // reactivating again finds no inactive account
        assertEquals(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), await(l -> account.reactivateAccount(activity, l)).errorCode);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        NXToyResult result = await(account::logout);
        assertEquals(result.errorText, 0, result.errorCode);
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), account.getLoginType());
        // npsn 0 marks the emptied session, against the positive value after a sign-in.
        assertEquals(0, NXToySessionManager.getInstance().getSession().getNpsn());
    }

    @Test
    public void theSignInGivesTheMembersCodeTheSameEachTime() throws Exception {
        await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        // Read after a sign-in; the logout in between clears the session, so the equal code after
        // the second sign-in comes back from the server.
        String npaCode = NXToySessionManager.getInstance().getSession().getNpaCode();
        assertFalse(npaCode.isEmpty());
        await(account::logout);
        await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        assertEquals(npaCode, NXToySessionManager.getInstance().getSession().getNpaCode());
    }

    @Test
    public void aBoltRequestCarriesTheDevicesMccAndMnc() throws Exception {
        // A second activity, apart from the one made in @Before, with its own operator string.
        Activity started = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Robolectric's telephony shadow: "44010" arrives as mcc 440 and mnc 10, as the assertions
        // below check.
        shadowOf(started.getSystemService(TelephonyManager.class)).setNetworkOperator("44010");
        // The new activity is handed to NPAccount before the request is sent.
        account.onActivityCreated(started, null);
        BlockingQueue<JsonObject> sent = new ArrayBlockingQueue<>(2);
        // Replaces the /sdk/ip.nx handler with the crypto types shown, records the npParams the
        // client sent, and answers with an empty JSON object.
        server.bolt("/sdk/ip.nx", NXToyCryptoType.COMMON, NXToyCryptoType.NONE, call -> {
            sent.add(call.npParams);
            return new JsonObject();
        });
        await(account::getPublicIP);
        // The handler runs when the request arrives, so its captured params are read only after
        // await returns.
        JsonObject npParams = sent.poll(5, TimeUnit.SECONDS);
        assertEquals("440", npParams.get("mcc").getAsString());
        assertEquals("10", npParams.get("mnc").getAsString());
    }

    @Test
    public void localeCountryAndOptionsAreReadBackAndPersist() {
        // Set without a sign-in; the values are read back from NPAccount and from the preferences
        // file.
        account.setLocale(NXLocale.LOCALE.JA_JP);
        account.setCountry(NXLocale.COUNTRY.Japan);
        NPOptions options = new NPOptions();
        options.setUseMemberships(Arrays.asList(9999, 103));
        options.setGoogleSignInInsteadOfGcidLogin(true);
        account.setOptions(options);

        assertEquals(NXLocale.LOCALE.JA_JP, account.getLocale());
        assertEquals("JP", account.getCountryLetterCode());
        assertEquals(Arrays.asList(9999, 103), account.getOptions().getUseMemberships());
        assertTrue(account.getOptions().isGoogleSignInInsteadOfGcidLogin());
        // kept in the service's preferences file, for the next start
        Context context = RuntimeEnvironment.getApplication();
        // The file name joins "NPACommon." with the service id, so each service id gets its own
        // file.
        android.content.SharedPreferences stored = context.getSharedPreferences("NPACommon." + account.getServiceId(), Context.MODE_PRIVATE);
        assertEquals("ja_JP", stored.getString("locale", ""));
        assertEquals("JP", stored.getString("country", ""));
        // The membership list is stored as a JSON array string with no spaces, in the order it was
        // given.
        assertEquals("[9999,103]", stored.getString("optionUseMemberships", ""));
    }

    @Test
    public void enterToyStoresWhatTheServerAnswered() throws Exception {
        // Settings the server hands out for enterToy: a menu plate, an ending banner, memberships,
        // a terms API version and a maintenance list with one empty entry.
        server.setServiceSettings(JsonParser.parseString("{"
                + "\"service\":{\"title\":\"Toy\",\"useMemberships\":[9999,103],\"termsApiVer\":2},"
                + "\"basePlate\":[{\"code\":\"plate\",\"title\":\"Menu\",\"group\":\"1\"}],"
                + "\"endBanner\":{\"sn\":7,\"landType\":1,\"landURL\":\"http://127.0.0.1/x\"},"
                + "\"maintenance\":[{}]}").getAsJsonObject());
        await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        NXToyResult result = await(l -> account.enterToy(activity, l));
        assertEquals(result.errorText, 0, result.errorCode);

        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        // The base plate is stored per locale letter code, so it is read back with the account's
        // current one.
        assertTrue(preferences.getBasePlate(account.getLocaleLetterCode()).contains("\"title\":\"Menu\""));
        assertTrue(preferences.getEndingBanner().contains("\"sn\":7"));
        // The service's useMemberships list comes back as the default login type list.
        assertEquals(Arrays.asList(9999, 103), preferences.getDefaultLoginTypeList());
        assertEquals(2, preferences.getTermsApiVer());
        // under maintenance the answer is given again for a minute without asking the server
        int calls = server.callCount("/sdk/enterToy.nx");
        assertEquals(0, await(l -> account.enterToy(activity, l)).errorCode);
        // Equal counts show the second enterToy was answered from the stored maintenance result.
        assertEquals(calls, server.callCount("/sdk/enterToy.nx"));
        assertFalse(preferences.getMaintenanceEnterToyResultInfo().getEnterToyResult() == null);
    }
}
