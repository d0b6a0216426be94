/*
 * Drives the mailbox end to end against a local platform server that has mailbox endpoints. Mails
 * are seeded with MailboxServerStandIn.send, and a Unity activity is built so that NPAccount can
 * initialize the mailbox. Callbacks are delivered on the main looper, so the await helper keeps
 * idling it while polling the result queue. The tests cover paging with the cursor from lastKeys,
 * refusal when there is no mailbox user, and the observer being notified by the timed new-mail
 * poll. Teardown tears down the activity, clears both the session user and the mailbox user, and
 * stops the server.
 */
package kr.co.callalin.npaccount.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.server.MailboxServerStandIn;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.mailbox.internal.model.MailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import kr.co.callalin.npaccount.NPAccount;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MailboxJobsTest {
    private static final long NPSN = 7001;
    private static final int SERVICE_ID = 2003;

    private final PlatformServerStandIn server = new PlatformServerStandIn();
    /**
     * Built against the same server before start(), so its mailbox endpoints are served from the
     * base URL the config points at.
     */
    private final MailboxServerStandIn mailboxServer = new MailboxServerStandIn(server);
    /**
     * Kept so teardown can pause, stop and destroy the activity the test built; it stays null in
     * tests that build none.
     */
    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void signedInUserOnTheStandIn() throws Exception {
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        // the signed-in user becomes the mailbox's user when the game initializes the mailbox
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpsn(NPSN).setNpToken(server.issueToken(NPSN)).build());
    }

    /**
     * A null characterId leaves the mailbox with account mail only; a null observer means no
     * new-mail events are delivered.
     */
    private static NXPMailboxInitialInfo initialInfo(String characterId, NXPMailboxEventObserver observer) {
        NXPMailboxInitialInfo info = new NXPMailboxInitialInfo();
        info.serviceId = SERVICE_ID;
        info.characterId = characterId;
        info.setMailboxEventObserver(observer);
        return info;
    }

    @After
    public void stop() {
        if (game != null) {
            game.pause().stop().destroy();
        }
        NXToySessionManager.getInstance().onUpdateUser(null);
        // NXPMailbox is a singleton holding its own current user, separate from the session, so
        // both must be cleared.
        NXPMailbox.getInstance().setCurrentMailboxUser(null);
        server.stop();
    }

    /**
     * Up to 200 rounds of main-looper idling plus a 50 ms poll, about 10 seconds in all; idling
     * runs the callbacks that the mailbox posts to the main thread.
     */
    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(50, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("no answer");
    }

    private static NXPMailboxQueryInfo accountMailsBySendDate(int pageSize) {
        NXPMailboxQueryInfo query = new NXPMailboxQueryInfo();
        query.mailboxType = NXPMailboxType.ACCOUNT;
        query.sortType = NXPMailboxSortType.SEND_DATE;
        query.pageSize = pageSize;
        return query;
    }

    @Test
    public void aQueryReturnsTheServersMailsThenTheNextPage() throws Exception {
        // The mails are sent out of order. Under SEND_DATE with a page size of 2, the first page
        // must be 3000 ("newest") then 2000 ("middle"), and the next page holds only 1000
        // ("oldest").
        mailboxServer.send(NPSN, "ACCOUNT", null, "oldest", 1000, 9000);
        mailboxServer.send(NPSN, "ACCOUNT", null, "newest", 3000, 9000);
        mailboxServer.send(NPSN, "ACCOUNT", null, "middle", 2000, 9000);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NPAccount account = NPAccount.getInstance(game.get());
        account.initializeMailbox(initialInfo(null, null));

        BlockingQueue<NXToyMailboxResult> results = new ArrayBlockingQueue<>(4);
        account.queryMailbox(accountMailsBySendDate(2), results::add);
        NXToyMailboxResult first = await(results);
        assertEquals(first.errorText, 0, first.errorCode);
        assertEquals(2, first.result.mails.size());
        assertEquals("newest", first.result.mails.get(0).title);
        assertEquals(NXPMailboxType.ACCOUNT, first.result.mails.get(0).mailboxType);
        assertEquals("middle", first.result.mails.get(1).title);
        // A non-empty lastKeys is the cursor that the next query hands back to fetch the following
        // page.
        assertFalse(first.result.lastKeys.isEmpty());

        account.queryNextMailbox(first.result.lastKeys, results::add);
        NXToyMailboxResult next = await(results);
        assertEquals(next.errorText, 0, next.errorCode);
        assertEquals(1, next.result.mails.size());
        assertEquals("oldest", next.result.mails.get(0).title);
        // the last page gives no cursor, and asking past it says there is no more
        assertEquals("", next.result.lastKeys);
        // NXPMailbox is the same singleton NPAccount delegates to, so it still holds the query
        // state the cursor refers to.
        NXPMailbox.getInstance().queryNextMailbox(next.result.lastKeys, results::add);
        assertEquals(NXToyErrorCode.MAILBOX_NO_MORE_MAIL_LIST.getCode(), await(results).errorCode);
        // a cursor this mailbox never gave out is refused without a call
        NXPMailbox.getInstance().queryNextMailbox("e30=", results::add);
        assertEquals(NXToyErrorCode.MAILBOX_NOT_FOUND_QUERY_INFO.getCode(), await(results).errorCode);
    }

    @Test
    public void aQueryWithoutASignedInUserIsRefused() throws Exception {
        // Initializes through the internal model without an activity or an observer, so the test
        // depends only on the user check.
        NXPMailbox.getInstance().initialize(new MailboxInitialInfo(SERVICE_ID, null), null);
        // Clears any mailbox user picked up from the session the setup signed in, so the query has
        // no user.
        NXPMailbox.getInstance().setCurrentMailboxUser(null);
        BlockingQueue<NXToyMailboxResult> results = new ArrayBlockingQueue<>(1);
        // The public query is wrapped in the internal MailboxQueryInfo that
        // NXPMailbox.queryMailbox takes.
        NXPMailbox.getInstance().queryMailbox(new MailboxQueryInfo(accountMailsBySendDate(2)), results::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), await(results).errorCode);
    }

    @Test
    public void aNewMessagePollNotifiesTheObserverWhileTheGameIsInFront() throws Exception {
        BlockingQueue<NXPMailboxEventSet> events = new ArrayBlockingQueue<>(8);
        // The SDK hands activity events to the mailbox through the callbacks it registers on the
        // first Application of the process; each test has a new one, so the test registers it.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(NXPMailbox.getInstance());
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NPAccount.getInstance(game.get()).initializeMailbox(initialInfo("hero", events::add));
        // The mail goes to the same character id the mailbox was initialized with, so the poll
        // must flag character mail.
        mailboxServer.send(NPSN, "CHARACTER", "hero", "for the hero", 1000, 9000);

        // the first poll is 3 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The poll's result reaches the observer through the main looper, which await keeps
        // idling.
        NXPMailboxEventSet eventSet = await(events);
        assertNotNull(eventSet);
        assertTrue(eventSet.character);
        // Only a CHARACTER mail was sent, so the account and note flags must stay false.
        assertFalse(eventSet.account);
        assertFalse(eventSet.note);
    }
}
