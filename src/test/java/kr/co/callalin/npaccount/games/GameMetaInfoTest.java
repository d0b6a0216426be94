/*
 * Exercises setting, reading and deleting a character's game meta info as a signed-in user against
 * a local platform server that has the games endpoints mounted. The setup starts the server,
 * points the application config at its base URL, and stores the user and credential for a token
 * the server issued. Teardown signs the user out and stops the server. A second test signs out
 * first and checks that a request is refused locally and never reaches the server.
 */
package kr.co.callalin.npaccount.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.server.GamesServerStandIn;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import android.app.Activity;
import com.unity3d.player.UnityPlayerActivity;
import kr.co.callalin.npaccount.NPAccount;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameMetaInfoTest {
    private static final long NPSN = 8123;

    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        // The instance is not kept; building it against the server before start() is what makes
        // the games paths answer.
        new GamesServerStandIn(server);
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        String token = server.issueToken(NPSN);
        // The session user and the request credential both get the same npsn and token, so calls
        // are signed with a token the server recognises.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpsn(NPSN).setNpToken(token).build());
        NXToySessionManager.getInstance().onUpdateCredential(new NXPAuthRequestCredential(NPSN, token));
    }

    @After
    public void stop() {
        // The session manager is a singleton, so clearing the user here keeps the next test from
        // starting signed in.
        NXToySessionManager.getInstance().onUpdateUser(null);
        server.stop();
    }

    /**
     * Waits up to 20 seconds of real time for a callback and fails with an assertion instead of
     * handing back null, so a missing answer cannot surface later as a NullPointerException.
     */
    private static <T> T take(BlockingQueue<T> queue) throws InterruptedException {
        T value = queue.poll(20, TimeUnit.SECONDS);
        if (value == null) {
            throw new AssertionError("no answer");
        }
        return value;
    }

    @Test
    public void metaInfoIsSetReadBackAndDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        // Two slots are enough because each answer is taken before the next call is made; add()
        // would throw if the queue were ever full.
        BlockingQueue<NXPGameMetaInfoResult> results = new ArrayBlockingQueue<>(2);
        Map<String, String> meta = new HashMap<>();
        meta.put("level", "42");
        meta.put("class", "mage");

        account.setGameMetaInfo(activity, "world-1", "hero", meta, results::add);
        NXPGameMetaInfoResult set = take(results);
        // The server's errorText is the assertion message, so a failure shows why the call failed.
        assertEquals(set.errorText, 0, set.errorCode);

        account.getGameMetaInfo(activity, "world-1", "hero", results::add);
        NXPGameMetaInfoResult read = take(results);
        assertEquals(read.errorText, 0, read.errorCode);
        // The npsn comes back as a string, so it is compared with Long.toString(NPSN), that is
        // "8123".
        assertEquals(Long.toString(NPSN), read.result.npsn);
        assertEquals("hero", read.result.characterId);
        assertEquals(meta, read.result.meta);

        BlockingQueue<NXToyResult> deleted = new ArrayBlockingQueue<>(1);
        account.deleteGameMetaInfo(activity, "world-1", "hero", deleted::add);
        assertEquals(0, take(deleted).errorCode);
        account.getGameMetaInfo(activity, "world-1", "hero", results::add);
        NXPGameMetaInfoResult gone = take(results);
        assertEquals(0, gone.errorCode);
        // After a delete, a read still succeeds with error code 0, but with a null result instead
        // of an error.
        assertNull(gone.result);
    }

    @Test
    public void withoutASignedInUserNothingIsSent() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        BlockingQueue<NXPGameMetaInfoResult> results = new ArrayBlockingQueue<>(1);
        NXPGames.getInstance().getMetaInfo(context, "world-1", "hero", results::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), take(results).errorCode);
        // A call count of zero shows the missing-user check happens before any request is built.
        assertEquals(0, server.callCount("/toy/sdk/games/getMetaInfo"));
    }
}
