/*
 * Robolectric tests of NXToyRequestPostman against a local HTTP server. Before each test,
 * PlatformServerStandIn is started and the config manager is pointed at its base URL; the server
 * must be running first so that URL is known. Each test posts sign-in or user-info requests
 * through the post helper, which waits for exactly one listener call. Together they cover guest
 * sign-in and authenticated user-info, server error codes, an unreachable server and the retry
 * rule, and the server is stopped after each test.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXToyRequestPostmanTest {
    /**
     * Path of the sign-in endpoint; the server's injected answers and its call counter are both
     * keyed by this path.
     */
    private static final String SIGN_IN = "/sdk/signIn.nx";

    private final PlatformServerStandIn server = new PlatformServerStandIn();

    @Before
    public void pointTheSdkAtTheStandIn() throws Exception {
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A guest sign-in with npsn 0, an empty token, an empty char array and the given uuid; the
     * tests rely on the same uuid giving the same npsn.
     */
    private static NXToySignInRequest guestSignIn(String uuid) {
        return new NXToySignInRequest(new NXPAuthRequestCredential(0, ""), null, new char[0], uuid, "uuid2",
                NXToyLoginType.LoginTypeGuest.getValue(), new NXToySignInRequestOptionalBody((String) null));
    }

    private static NXToyResult post(NXToyRequest request, int retryCount) throws InterruptedException {
        // Capacity 2 means a second, unexpected listener call is stored rather than rejected by
        // add, so the empty poll below can catch it.
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // results::add is the listener, so each call it receives lands in the queue.
        NXToyRequestPostman.getInstance().postRequest(request, 5000, retryCount, results::add);
        // Waits up to 20 seconds; a null here means the listener was never called.
        NXToyResult result = results.poll(20, TimeUnit.SECONDS);
        // the listener is called once
        assertEquals(null, results.poll(200, TimeUnit.MILLISECONDS));
        return result;
    }

    @Test
    public void boltRequestsRoundTripEncryptedWithTheCommonAndTheNpsnKey() throws Exception {
        ToyLoginResult signIn = (ToyLoginResult) post(guestSignIn("device-1"), 0);
        assertEquals(signIn.errorText, 0, signIn.errorCode);
        assertTrue(signIn.result.npSN > 0);
        assertFalse(signIn.result.npToken.isEmpty());
        // the npsn is the device's: a second sign-in from it gets the same npsn
        assertEquals(signIn.result.npSN, ((ToyLoginResult) post(guestSignIn("device-1"), 0)).result.npSN);
        ToyLoginResult latest = (ToyLoginResult) post(guestSignIn("device-1"), 0);

        // The user-info request is expected to carry this credential, as the npsn and token checks
        // below confirm.
        NXToySessionManager.getInstance().onUpdateCredential(new NXPAuthRequestCredential(latest.result.npSN, latest.result.npToken));
        NXToyUserInfoResult userInfo = (NXToyUserInfoResult) post(new NXToyGetUserInfoRequest(null, null), 0);
        assertEquals(userInfo.errorText, 0, userInfo.errorCode);
        assertEquals(latest.result.npSN, userInfo.result.npsn);
        assertEquals(latest.result.npToken, userInfo.result.npToken);

        // a token the server didn't give out is refused with the server's code
        NXToySessionManager.getInstance().onUpdateCredential(new NXPAuthRequestCredential(latest.result.npSN, "forged"));
        NXToyResult refused = post(new NXToyGetUserInfoRequest(null, null), 0);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), refused.errorCode);
    }

    @Test
    public void aServerErrorArrivesInErrorCodeAndErrorText() throws Exception {
        // answerError makes the server reply to sign-in with code 2012 and text "need auth", and
        // the result must still be the request's own type, ToyLoginResult.
        server.answerError(SIGN_IN, 2012, "need auth");
        NXToyResult result = post(guestSignIn("device-2"), 0);
        assertTrue(result instanceof ToyLoginResult);
        assertEquals(2012, result.errorCode);
        assertEquals("need auth", result.errorText);
    }

    @Test
    public void anUnreachableServerGivesTheRequestsOwnResultWithANetworkError() throws Exception {
        NXToySignInRequest request = guestSignIn("device-3");
        // With the server stopped before the post, nothing answers, and the failure must arrive as
        // INVALID_NETWORK inside a ToyLoginResult.
        server.stop();
        NXToyResult result = post(request, 0);
        assertTrue(result instanceof ToyLoginResult);
        assertEquals(NXToyErrorCode.INVALID_NETWORK.getCode(), result.errorCode);
    }

    @Test
    public void networkFailuresAreRetriedAsAskedAndServerErrorsAreNot() throws Exception {
        // A broken response counts as a network failure: with retry count 2 the server sees 3
        // calls, the first attempt plus two retries.
        server.answerBrokenResponse(SIGN_IN);
        NXToyResult result = post(guestSignIn("device-4"), 2);
        assertEquals(NXToyErrorCode.INVALID_NETWORK.getCode(), result.errorCode);
        assertEquals(3, server.callCount(SIGN_IN));

        // clearErrors removes the broken answer but keeps the count, so an error reply moves it
        // only from 3 to 4, which shows server errors are not retried.
        server.clearErrors();
        server.answerError(SIGN_IN, 2012, "need auth");
        post(guestSignIn("device-4"), 2);
        assertEquals(4, server.callCount(SIGN_IN));
    }
}
