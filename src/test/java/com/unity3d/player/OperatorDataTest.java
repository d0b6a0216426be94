package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.eve.result.NXPEveRedDotResult;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine bridge's jobs on the servers as the start runs them, with the operator's data.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorDataTest {

    /**
     * Up to 200 rounds of idling the main looper, so posted callbacks run, then testing the value
     * and sleeping 50 ms; about 10 seconds in all, then null, which makes the caller's assertion
     * fail.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theEngineBridgesJobsServeTheOperatorsData() throws Exception {
        // Closing the servers stops the session server once the test ends, even on failure.
        try (UnityHostStart.Servers servers = new UnityHostStart.Servers()) {
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            NPAccount account = NPAccount.getInstance(activity);
            // add throws IllegalStateException when full, so more than 4 answers left unread would
            // fail the test.
            BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
            account.enterToy(activity, answers::add);
            // poll waits up to 20 seconds; a null answer makes the errorCode read throw.
            assertEquals(0, ((NXToyResult) answers.poll(20, TimeUnit.SECONDS)).errorCode);
            account.login(activity, NPAccount.LoginTypeGuest, answers::add);
            assertEquals(0, ((NXToyResult) answers.poll(20, TimeUnit.SECONDS)).errorCode);
            // the session socket links the signed-in player
            String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
            String token = NXToySessionManager.getInstance().getSession().getNptoken();
            assertEquals(token, waitFor(() -> token.equals(servers.session.linkedToken(uuid)) ? token : null));

            NPAccountJNISupport.showEve(account, activity, "{\"placementID\":\"lobby\",\"characterID\":\"hero\"}", answers::add);
            assertNotNull(waitFor(() -> activity.getFragmentManager().findFragmentByTag("NXPEveDialog")));
            NPAccountJNISupport.registerEveRedDot(account, activity, "hero", "[\"lobby\"]", answers::add);
            // poll returns null at once on an empty queue, which waitFor treats as not yet.
            NXPEveRedDotResult redDots = (NXPEveRedDotResult) waitFor(answers::poll);
            assertEquals(redDots.errorText, 0, redDots.errorCode);
            NPAccountJNISupport.showCommunity(account, activity, null, null, answers::add);
            DialogFragment community = waitFor(() -> (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPCommunityDialog"));
            // peek puts whatever answer arrived into the failure text when no dialog showed.
            assertNotNull("no community: " + answers.peek(), community);

            // No callback is given, so the query follows at once.
            NPAccountJNISupport.initializeMailbox(account, "{\"serviceId\":2003}", null);
            NPAccountJNISupport.queryMailbox(account, "{\"mailboxType\":\"ACCOUNT\",\"sortType\":\"SEND_DATE\",\"pageSize\":10}", answers::add);
            NXToyMailboxResult mails = (NXToyMailboxResult) waitFor(answers::poll);
            assertEquals(mails.errorText, 0, mails.errorCode);
            assertEquals("Welcome gift", mails.result.mails.get(0).title);
            NPAccountJNISupport.getMailboxSettingInfo(account, answers::add);
            NXToyMailboxSettingResult settings = (NXToyMailboxSettingResult) waitFor(answers::poll);
            assertEquals(settings.errorText, 0, settings.errorCode);
            assertEquals("Account mail", settings.result.account.name);
            assertEquals(servers.server.getBaseURL() + "/images/placeholder.png", settings.result.iconUrl);
        }
    }
}
