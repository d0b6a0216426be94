/*
 * Checks two ways of linking Kakao to a guest account, against a local HTTP server whose link
 * records `KakaoEndpoints` can read. Both tests first log in as a guest. The first calls
 * `connectKakao` and `getKakaoFriends` directly. The second uses `snsConnect`, then logs out and
 * logs back in with Kakao, which must land on the guest's npsn. A fresh server is started before
 * each test and its base URL installed as the application config, so NPAccount's requests reach
 * it.
 */
package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.server.KakaoEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.kakaogame.KGPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToySnsConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KakaoConnectTest {
    /**
     * Field initializers run per test instance, so each test gets its own server and its own link
     * records.
     */
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private final KakaoEndpoints kakaoServer = new KakaoEndpoints(server);

    @Before
    public void start() throws Exception {
        server.start();
        // The config takes the base URL of the server just started, which is why this runs after
        // `start()`.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
    }

    @After
    public void stop() {
        // Stopping after each test frees the server before the next test's instance starts its
        // own.
        server.stop();
    }

    /**
     * Waits up to 20 seconds and fails with "no answer" instead of handing a null to the caller.
     */
    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T value = queue.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", value);
        return value;
    }

    @Test
    public void connectingKakaoLinksTheAccountAndFriendsComeBack() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        // Capacity 1: a second callback arriving before `await` takes the first would make `add`
        // throw.
        BlockingQueue<NXToyResult> login = new ArrayBlockingQueue<>(1);
        account.login(activity, NPAccount.LoginTypeGuest, login::add);
        assertEquals(0, await(login).errorCode);
        // The guest's npsn is read from the session here so the Kakao connection can be checked
        // against the same account.
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();

        BlockingQueue<NXPKakaoConnectionResult> connections = new ArrayBlockingQueue<>(1);
        // Every optional argument is passed as null.
        account.connectKakao(activity, null, null, null, null, connections::add);
        NXPKakaoConnectionResult connection = await(connections);
        assertEquals(connection.errorText, 0, connection.errorCode);
        assertEquals(npsn, connection.result.npsn);
        // the server holds the link of the account to the Kakao player
        assertEquals(connection.result.playerId, kakaoServer.linkedPlayer(npsn));

        // The friend is added before the fetch, and the answer must list exactly this one friend
        // with the same id and nickname.
        KGPlayer.addFriend("4242", "friend");
        BlockingQueue<NXPKakaoFriendsResult> friends = new ArrayBlockingQueue<>(1);
        account.getKakaoFriends(friends::add);
        NXPKakaoFriendsResult result = await(friends);
        assertEquals(result.errorText, 0, result.errorCode);
        assertEquals(1, result.result.friends.size());
        assertEquals("4242", result.result.friends.get(0).playerId);
        assertEquals("friend", result.result.friends.get(0).nickname);
        assertTrue(account.isKakaoConnectionSupported());
    }

    @Test
    public void snsConnectLinksKakaoToTheGuestWhoseKakaoSignInThenReachesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        // One queue serves every call in this test; each `await` empties it before the next call
        // answers.
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(1);
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        assertEquals(0, await(results).errorCode);
        long guest = NXToySessionManager.getInstance().getSession().getNpsn();

        account.snsConnect(activity, NPAccount.LoginTypeKakao, results::add);
        NXToyResult connected = await(results);
        assertEquals(connected.errorText, 0, connected.errorCode);
        account.getSnsConnectionStatus(activity, results::add);
        // The status map is keyed by login type, and the Kakao entry must be true after the
        // connect.
        assertTrue(((NXToySnsConnectionStatusResult) await(results)).result.snsConnectionStatus.get(NPAccount.LoginTypeKakao));

        account.logout(results::add);
        // The logout answer is not checked, but it must still be taken so the one-slot queue has
        // room for the login's answer.
        await(results);
        account.login(activity, NPAccount.LoginTypeKakao, results::add);
        assertEquals(0, await(results).errorCode);
        // Logging in with Kakao must give back the guest's npsn, which proves the link made by
        // `snsConnect`.
        assertEquals(guest, NXToySessionManager.getInstance().getSession().getNpsn());
    }
}
