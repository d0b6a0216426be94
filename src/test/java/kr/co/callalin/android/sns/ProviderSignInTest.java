/*
 * Drives each provider plugin the way a host would: build it on a Robolectric activity, start its
 * flow, then feed the answer in through NPActivityResultManager's onActivityResult and read what
 * the listener got from a blocking queue. The Google sign-in and Play Games plugins are answered
 * with a GoogleSignInAccount placed in the result intent. The OTP providers and the decorated
 * plugin also talk to a local PlatformServerStandIn, whose base URL is installed through
 * NXPApplicationConfigManager. Both managers are reached through getInstance, so each test that
 * needs the server sets the config itself before the first call.
 */
package kr.co.callalin.android.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.NXPDecoratedAuthPlugin;
import kr.co.callalin.toy.android.ui.auth.otp.NXPGoogleAuthenticatorOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Provider sign-in as NXPProviderManager builds the plugins (new X(activity)): the provider's own
 * flow runs, its SDK answers through the activity result (the real Google sign-in library reads
 * the account from the result's extras) or through a stand-in, and the credential or the error
 * reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSignInTest {
    /**
     * Id put into every signed-in result and into the credentials built by hand; the tests check
     * that it comes back as the credential's id.
     */
    private static final String ACCOUNT_ID = "109876543210";

    /**
     * JUnit makes one test instance per method, so each test gets its own activity; setup() takes
     * it through resume so plugins can start activities for result from it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the Google sign-in screen returns: the account parcel under the library's own key. */
    private static Intent signedIn() throws Exception {
        // GoogleSignInAccount.zab builds the account from this JSON; tokenId comes back as the
        // credential's password chars and displayName as its name, as the first test asserts.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + ACCOUNT_ID + "\",\"tokenId\":\"id-token-1\","
                + "\"email\":\"player@mail.example\",\"displayName\":\"Player One\",\"expirationTime\":4102444800,"
                + "\"obfuscatedIdentifier\":\"obf-1\",\"grantedScopes\":[\"email\",\"profile\"]}");
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /**
     * Puts every callback, success or failure, into one queue so a test can wait for whichever
     * comes and cast it.
     */
    private static final class Outcome implements NXPProviderAuthenticationListener {
        /**
         * Capacity 2: add throws IllegalStateException once two answers sit unread, so a plugin
         * that answers more often than the test takes shows up as an exception.
         */
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);

        @Override
        public void onSuccess(NXPProviderAuthenticationInfo info) {
            answers.add(info);
        }

        @Override
        public void onFailure(NXPAuthError error) {
            answers.add(error);
        }

        Object take() throws InterruptedException {
            // poll rather than take: it waits up to 20 seconds for a callback that may come from
            // another thread, then returns null so the assertion fails with "no answer" instead of
            // hanging.
            Object answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer", answer);
            return answer;
        }
    }

    @Test
    public void googleSignInDeliversTheAccountAsTheCredentialAndACancelAsItsCode() throws Exception {
        NPGoogleSignIn google = new NPGoogleSignIn(activity);
        Outcome outcome = new Outcome();
        // signIn starts the sign-in screen for result, and the assertion pins its request code to
        // RC_SIGN_IN, the code the forwarded result must carry.
        google.signIn(activity, outcome);
        assertEquals(NPGoogleSignIn.RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Delivered as the host would forward it; the listener may be called on another thread, so
        // take() waits for it.
        NPActivityResultManager.getInstance().onActivityResult(NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_OK, signedIn());
        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) outcome.take();
        assertEquals(NXToyLoginType.LoginTypeGoogle.getValue(), info.getLoginType());
        assertEquals(ACCOUNT_ID, info.getId());
        assertEquals("id-token-1", new String(info.getPasswordChars()));
        assertEquals("player@mail.example", info.getEmail());
        assertEquals("Player One", info.getName());

        // A second sign-in on the same plugin and listener; a canceled result with a null intent
        // gives an error, not a credential.
        google.signIn(activity, outcome);
        NPActivityResultManager.getInstance().onActivityResult(NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), ((NXPAuthError) outcome.take()).errorCode);
    }

    @Test
    public void playGamesLoginGivesThePlayerTheGamesServiceKnowsTheAccountBy() throws Exception {
        NPGoogleGame games = new NPGoogleGame(activity);
        // Each answer is stored as [code, data]; the message is dropped.
        BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(2);
        NPAuthListener listener = (code, message, data) -> answers.add(new Object[]{code, data});

        // a Games error code maps to the SDK's code
        games.login(activity, listener);
        NPActivityResultManager.getInstance().onActivityResult(NPGoogleGame.RC_SIGN_IN, NPGoogleGame.CODE_GOOGLEGAME_LICENSE_FAILED, null);
        assertEquals(NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode(), answers.poll(5, TimeUnit.SECONDS)[0]);
        // A failed login leaves the plugin disconnected, which the later connected checks contrast
        // with.
        assertFalse(games.isConnected());

        games.login(activity, listener);
        NPActivityResultManager.getInstance().onActivityResult(NPGoogleGame.RC_SIGN_IN, Activity.RESULT_OK, signedIn());
        // idle() runs the tasks posted to Robolectric's main looper, which the success path needs
        // before it answers.
        shadowOf(Looper.getMainLooper()).idle();
        Object[] answer = answers.poll(5, TimeUnit.SECONDS);
        assertNotNull(answer);
        // 0 is the success code of an NPAuthListener answer.
        assertEquals(0, answer[0]);
        Bundle data = (Bundle) answer[1];
        // The player id comes from the games side, not the Google account id; the test only needs
        // it non-empty and stable.
        String playerId = data.getString("KEY_ID");
        assertFalse(playerId.isEmpty());
        assertEquals("Player One", data.getString("KEY_PERSON_NAME"));
        assertTrue(games.isConnected());
        assertEquals(playerId, games.getGcId());

        // once connected, a login answers the player at once; the same account is the same player
        games.login(activity, listener);
        // No onActivityResult comes before this poll, so the answer comes from the connected
        // plugin's own state.
        assertEquals(playerId, ((Bundle) answers.poll(5, TimeUnit.SECONDS)[1]).getString("KEY_ID"));
        // A new plugin instance goes through the full result path; an equal KEY_ID shows the
        // player id follows the account, not the instance.
        NPGoogleGame other = new NPGoogleGame(activity);
        other.login(activity, listener);
        NPActivityResultManager.getInstance().onActivityResult(NPGoogleGame.RC_SIGN_IN, Activity.RESULT_OK, signedIn());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(playerId, ((Bundle) answers.poll(5, TimeUnit.SECONDS)[1]).getString("KEY_ID"));
    }

    @Test
    public void theJppcOtpStepRunsAgainAfterASecurityLookupFailed() throws Exception {
        // The server is stopped in finally so a failed assertion does not leave it running for the
        // next test.
        PlatformServerStandIn server = new PlatformServerStandIn();
        server.start();
        try {
            NXPGoogleAuthenticatorOtpProvider otp = new NXPGoogleAuthenticatorOtpProvider();
            // A Google credential built directly, without running the Google flow, as the OTP
            // step's input.
            NXPProviderAuthenticationInfo google = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(), ACCOUNT_ID, "id-token-1".toCharArray());
            Outcome outcome = new Outcome();
            // the server can't be reached once
            NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig("http://127.0.0.1:1"));
            otp.authenticateWithOtp(activity, google, outcome);
            // Only the failure type is checked; its error code is left open.
            assertTrue(outcome.take() instanceof NXPAuthError);

            // Same provider instance, now pointed at the running server: the failed lookup leaves
            // nothing that blocks the retry, and the answer is the original credential, matched by
            // id.
            NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
            otp.authenticateWithOtp(activity, google, outcome);
            assertEquals(ACCOUNT_ID, ((NXPProviderAuthenticationInfo) outcome.take()).getId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theKrpcDecoratedPluginPassesASignInThroughTheNexonOtpStep() throws Exception {
        PlatformServerStandIn server = new PlatformServerStandIn();
        server.start();
        try {
            NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
            // Wraps the Google plugin with the OTP step: the plugin's sign-in runs first, then its
            // credential goes through the security lookup.
            NXPDecoratedAuthPlugin decorated = new NXPDecoratedAuthPlugin(activity, new NPGoogleSignIn(activity), new NXPNexonOtpProvider());
            Outcome outcome = new Outcome();

            // a member without Nexon OTP goes on with the provider's credential
            decorated.signIn(activity, outcome);
            NPActivityResultManager.getInstance().onActivityResult(NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_OK, signedIn());
            NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) outcome.take();
            assertEquals(ACCOUNT_ID, info.getId());
            // One security lookup for one successful provider sign-in; the count adds up over the
            // whole test.
            assertEquals(1, server.callCount("/sdk/getUserSecurityInfo.nx"));

            // a Nexon OTP member needs the OTP screen
            server.setSecurityState(NXToyLoginType.LoginTypeGoogle.getValue(), ACCOUNT_ID, 2);
            decorated.signIn(activity, outcome);
            NPActivityResultManager.getInstance().onActivityResult(NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_OK, signedIn());
            // No OTP screen result is fed in, and the listener gets NEXON_OTP_INTERNAL_ERROR
            // rather than a credential.
            assertEquals(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ((NXPAuthError) outcome.take()).errorCode);

            // a provider failure reaches the caller without the OTP step
            decorated.signIn(activity, outcome);
            NPActivityResultManager.getInstance().onActivityResult(NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
            assertEquals(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), ((NXPAuthError) outcome.take()).errorCode);
            // Still 2 after three sign-ins: the canceled one made no lookup.
            assertEquals(2, server.callCount("/sdk/getUserSecurityInfo.nx"));

            // a plugin without sign-in support
            new NXPDecoratedAuthPlugin(activity, new NPGoogleGame(activity), new NXPNexonOtpProvider()).signIn(activity, outcome);
            // NPGoogleGame is driven through login elsewhere; wrapped here, the decorator's signIn
            // answers CODE_NOT_SUPPORTED with no activity result fed in.
            assertEquals(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), ((NXPAuthError) outcome.take()).errorCode);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPendingSignInKeepsTheWrappedCredentialOfTheNexonOtpStepThroughAParcel() {
        // A plain Google credential wrapped with a security token and a member serial number, the
        // data the OTP step adds.
        NXPKrpcProviderAuthenticationInfo wrapper = new NXPKrpcProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(),
                new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(), ACCOUNT_ID, "token".toCharArray()), "security-token", 77L);
        Parcel parcel = Parcel.obtain();
        // The pending info also holds 5L, 6L and NEED_AUTH; after the round trip only the wrapped
        // credential is checked.
        parcel.writeParcelable(new NXPPendingAuthenticationInfo(wrapper, 5L, 6L, NXToyErrorCode.NEED_AUTH.getCode()), 0);
        // Rewinds to the start; without it readParcelable would begin past the written data.
        parcel.setDataPosition(0);

        // This class's loader lets the nested Parcelable classes be found; the cast on the next
        // line checks that the wrapper's subtype came back.
        NXPPendingAuthenticationInfo pending = parcel.readParcelable(getClass().getClassLoader());
        NXPKrpcProviderAuthenticationInfo info = (NXPKrpcProviderAuthenticationInfo) pending.getProviderAuthenticationInfo();
        assertEquals(ACCOUNT_ID, info.getId());
        assertEquals("token", new String(info.getPasswordChars()));
        assertEquals("security-token", info.getSecurityToken());
        // getMemberSNForAutoSignIn gives a boxed Long, so it is compared with Long.valueOf(77).
        assertEquals(Long.valueOf(77), info.getMemberSNForAutoSignIn());
        parcel.recycle();
    }
}
