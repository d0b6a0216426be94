/*
 * Runs NXPWebSocket against a SessionServerStandIn on this machine, using a config subclass that
 * replaces only the Session server URL. The test initialises the socket, links and unlinks the
 * session user, and queries the server by device UUID. Teardown finalizes the socket through its
 * private static finalizer field, clears the session user, and stops the server, so no connection
 * or user carries over into the next test.
 */
package kr.co.callalin.mdev.network.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.server.SessionServerStandIn;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.callalin.mdev.network.session.socket.NXPWebSocket;
import kr.co.callalin.mdev.network.session.socket.model.NXPSessionMessage;
import kr.co.callalin.npaccount.NXPToyApplicationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionSocketTest {

    /** The host's config with the Session server on this machine. */
    public static class LocalSessionConfig extends NXPToyApplicationConfig {
        /**
         * Null when the no-argument constructor is used, in which case Session lookups return
         * null.
         */
        private String sessionURL;

        public LocalSessionConfig(String sessionURL) {
            super(NXPApplicationManager.getInstance());
            this.sessionURL = sessionURL;
        }

        private LocalSessionConfig() {
            super(NXPApplicationManager.getInstance());
        }

        @Override
        public String getServerURL(NXPApplicationConfigInterface.ServerType type) {
            // Every other server type keeps the parent config's URL.
            return type == NXPApplicationConfigInterface.ServerType.Session ? sessionURL : super.getServerURL(type);
        }
    }

    private final SessionServerStandIn server = new SessionServerStandIn();

    @Before
    public void startServer() throws Exception {
        // startAndWait returns once the server is up, so the URL read next is valid.
        server.startAndWait();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new LocalSessionConfig(server.getSessionURL()));
    }

    @After
    public void stop() throws Exception {
        // Reflection reaches the socket's private static finalizer; get(null) works because the
        // field is static.
        Field finalizer = NXPWebSocket.class.getDeclaredField("finalizer");
        finalizer.setAccessible(true);
        ((NXPFinalizer) finalizer.get(null)).finalize();
        // Clears the session user so the next test does not start already linked.
        NXToySessionManager.getInstance().onUpdateUser(null);
        server.stop(1000);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 checks 50 ms apart, about ten seconds in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Rechecks once more, so a condition that turns true during the final sleep still passes.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theSocketConnectsLinksTheUserAndHandsAServerMessageToTheObserver() throws Exception {
        // The server identifies connections by this device UUID.
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        BlockingQueue<NXPSessionMessage> messages = new ArrayBlockingQueue<>(8);

        NXPWebSocket.getInstance().initialize();
        // Server messages delivered to the observer are queued here; the capacity of 8 is enough
        // for one test.
        NXPWebSocket.getInstance().registerSessionMessageObserver(messages::add);
        waitFor(() -> server.isConnected(uuid));

        // The new user must be set on the session manager before updateUserInfo, which sends the
        // link to the server.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpsn(9001L).setNpToken("token-9001").build());
        NXPWebSocket.getInstance().updateUserInfo();
        waitFor(() -> "token-9001".equals(server.linkedToken(uuid)));

        server.sendTo(uuid, "NOTICE", "server maintenance at noon");
        // Waits up to ten seconds; on timeout poll gives null and the getType call below fails the
        // test.
        NXPSessionMessage message = messages.poll(10, TimeUnit.SECONDS);
        // the server's LINK_ACK is the socket's own business: the first message the game gets is the notice
        assertEquals("NOTICE", message.getType());
        assertEquals("server maintenance at noon", message.getMessage());

        // Clearing the user and calling updateUserInfo again unlinks the device on the server.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NXPWebSocket.getInstance().updateUserInfo();
        waitFor(() -> server.linkedToken(uuid) == null);
        // Checked after the unlink: nothing else reached the observer.
        assertEquals(0, messages.size());
    }
}
