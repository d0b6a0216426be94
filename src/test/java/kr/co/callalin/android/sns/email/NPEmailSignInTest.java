/*
 * Drives the email and Arena sign-in screens end to end under Robolectric against a
 * PlatformServerStandIn started for each test, clicking dialog buttons and reading NXToyResult
 * values from a queue that the login callback fills. Setup starts the server before pointing the
 * application config at its base URL and building the host activity, so NPAccount's first request
 * already goes to that server. The server answers on another thread, so the helpers repeatedly
 * idle the main looper and poll a supplier until it gives a non-null value or 20 seconds pass.
 * Each sign-in attempt starts with its own login call, and every attempt shares the one results
 * queue.
 */
package kr.co.callalin.android.sns.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.server.ArenaEndpoints;
import com.callalin.platform.server.EmailEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import kr.co.callalin.android.sns.email.ui.NXPEmailSignInDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPEmailSignInTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private final EmailEndpoints endpoints = new EmailEndpoints(server);
    /**
     * Each login callback adds one result here and the tests poll each one off, so the capacity of
     * 4 is never approached; add would throw IllegalStateException if the queue were full.
     */
    private final BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(4);
    private Activity activity;
    private NPAccount account;

    @Before
    public void startTheHost() throws Exception {
        // The server must be running before getBaseURL is read on the next line.
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test's setup starts a fresh server.
        server.stop();
    }

    /** Runs the main looper until the value is there (the server answers on another thread). */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // The 20000 ms budget is shared by all rounds; at 20 ms per sleep that is roughly a
        // thousand checks.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Runs the callbacks that the server's reply thread posted to the main looper, so UI
            // changes and results land before the supplier is read.
            shadowOf(Looper.getMainLooper()).idle();
            T current = value.get();
            if (current != null) {
                return current;
            }
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the return below only satisfies the method's return type.
        fail("timed out");
        return null;
    }

    private Dialog dialog(String tag) throws InterruptedException {
        return waitFor(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // Gives null until the fragment exists, has a dialog and that dialog is showing, which
            // keeps waitFor looping through the gap between adding the fragment and the dialog
            // appearing.
            return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
        });
    }

    /**
     * Assumes the view with this id is an NXInputEditView; any other view type throws
     * ClassCastException.
     */
    private static void type(Dialog dialog, int inputId, String text) {
        ((NXInputEditView) dialog.findViewById(inputId)).setText(text);
    }

    /** Enters the email and waits for the screen the server's answer leads to. */
    private Dialog enterEmail(String email, int nextButtonId) throws InterruptedException {
        // The login callback feeds the shared results queue, which is how the test later learns
        // the outcome.
        account.login(activity, NPAccount.LoginTypeEmail, results::add);
        Dialog dialog = dialog(NXPEmailSignInDialog.TAG);
        type(dialog, R.id.etEmailInput, email);
        // Continue sends the email to the server, and the server's answer decides which screen
        // follows.
        dialog.findViewById(R.id.btContinue).performClick();
        // The next screen is drawn inside the same dialog: btSignUp appears for an unknown
        // address, btLogin for a known one.
        waitFor(() -> dialog.findViewById(nextButtonId));
        return dialog;
    }

    @Test
    public void aNewEmailSignsUpAndSignsInAndAWrongPasswordGetsTheServersError() throws Exception {
        // The address is new to the server, so the sign-up screen is expected.
        Dialog signUp = enterEmail("player@mail.example", R.id.btSignUp);
        type(signUp, R.id.etPasswordInput, "s3cret-pass");
        signUp.findViewById(R.id.btSignUp).performClick();
        // poll returns null while the queue is empty, so waitFor keeps idling until the sign-up
        // result arrives.
        NXToyResult created = waitFor(results::poll);
        assertEquals(created.errorText, 0, created.errorCode);
        assertEquals(NXToyLoginType.LoginTypeEmail.getValue(), NXToySessionManager.getInstance().getSession().getType());

        // The same address is now registered, so the second attempt must lead to the login screen
        // instead.
        Dialog login = enterEmail("player@mail.example", R.id.btLogin);
        type(login, R.id.etPasswordInput, "wrong-pass");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals(EmailEndpoints.WRONG_PASSWORD, waitFor(results::poll).errorCode);
    }

    @Test
    public void anArenaPasswordResetWithTheMailedCodeChangesThePasswordTheSignInChecks() throws Exception {
        // The Arena endpoints are attached to the already started server, and the account's
        // password is the one the reset later replaces.
        ArenaEndpoints arena = new ArenaEndpoints(server);
        arena.addAccount("arena@mail.example", "old-pass");
        account.login(activity, NPAccount.LoginTypeNXArena, results::add);
        Dialog dialog = dialog("NXPArenaLoginDialog");
        type(dialog, R.id.etIdInput, "arena@mail.example");
        // The search-password button opens the send-code screen, whose send button is clicked at
        // once.
        dialog.findViewById(R.id.nplogin_searchpw_btn).performClick();
        dialog.findViewById(R.id.nexon_arena_send_code_send_code).performClick();
        View reset = waitFor(() -> dialog.findViewById(R.id.nexon_arena_reset_password_reset));
        // The greedy pattern deletes everything up to and including the last space, leaving the
        // mail's final word; for example "your code is 4821" becomes "4821".
        type(dialog, R.id.nexon_arena_reset_password_code_edit_text, arena.sentMails().get(0).replaceAll(".* ", ""));
        type(dialog, R.id.nexon_arena_reset_password_password_edit_text, "new-pass");
        // The confirmation deliberately differs from the new password, so the reset is refused on
        // the client side.
        type(dialog, R.id.nexon_arena_reset_password_confirm_edit_text, "new-pasz");
        reset.performClick();
        ViewGroup confirm = dialog.findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
        // The mismatch message is read from the second child of the confirm input's view group.
        assertEquals(activity.getString(R.string.npres_auth_arena_verify_new_password_mismatch),
                ((TextView) confirm.getChildAt(1)).getText().toString());

        type(dialog, R.id.nexon_arena_reset_password_confirm_edit_text, "new-pass");
        // Advances the main looper clock by one second, running any tasks scheduled in that time
        // before the second reset click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reset.performClick();
        // A successful reset brings back the login screen in the same dialog.
        View login = waitFor(() -> dialog.findViewById(R.id.nplogin_login_btn));
        type(dialog, R.id.etPasswordInput, "old-pass");
        login.performClick();
        // The old password no longer works after the reset.
        assertEquals(ArenaEndpoints.WRONG_PASSWORD, waitFor(results::poll).errorCode);

        // A fresh login call opens a new Arena dialog for the sign-in with the new password.
        account.login(activity, NPAccount.LoginTypeNXArena, results::add);
        Dialog again = dialog("NXPArenaLoginDialog");
        type(again, R.id.etIdInput, "arena@mail.example");
        type(again, R.id.etPasswordInput, "new-pass");
        again.findViewById(R.id.nplogin_login_btn).performClick();
        NXToyResult signedIn = waitFor(results::poll);
        assertEquals(signedIn.errorText, 0, signedIn.errorCode);
    }
}
