/*
 * Tests of NPAccount's sign-in and account screens, each run on a fresh UnityPlayerActivity
 * against a PlatformServerStandIn whose base URL the application config points at. Setup limits
 * the offered memberships to Google and guest, and the select screens show those login types as
 * views tagged with the type. Every flow reports into one shared results queue, and waitFor idles
 * the main looper and polls every 20 ms for up to 20 seconds, because the server answers on
 * another thread. Dialogs are found by fragment tag or, for popups without a known tag, as the
 * newest dialog ShadowDialog has seen that is not the one already open.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.server.AccountScreenEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.android.ui.auth.NPLoginSelectDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in and account screens through NPAccount, against the server stand-in: the screen is
 * shown, the test taps what a player would, and the listener gets what the flow answered.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountScreensTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    /**
     * Extra account-screen endpoints, such as login history and its deletion, registered on this
     * test's server.
     */
    private final AccountScreenEndpoints endpoints = new AccountScreenEndpoints(server);
    /**
     * Holds at most 4 unread results; add throws IllegalStateException if a fifth arrives before
     * any is polled.
     */
    private final BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(4);
    private Activity activity;
    private NPAccount account;

    @Before
    public void startTheHost() throws Exception {
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        NPOptions options = new NPOptions();
        // Only these two login types are offered, so the select screen has views tagged with the
        // Google and guest types.
        options.setUseMemberships(Arrays.asList(NPAccount.LoginTypeGoogle, NPAccount.LoginTypeGuest));
        account.setOptions(options);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the value is there (the server answers on another thread). */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            T current = value.get();
            // Both null and Boolean.FALSE mean not ready yet, so a Boolean probe works as a
            // wait-until condition and returns TRUE once it holds.
            if (current != null && !Boolean.FALSE.equals(current)) {
                return current;
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("timed out");
        return null;
    }

    private NXToyResult nextResult() throws InterruptedException {
        // poll returns null while the queue is empty, which keeps waitFor looping until a result
        // arrives.
        return waitFor(results::poll);
    }

    private Dialog dialogOf(String tag) throws InterruptedException {
        return waitFor(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // Stays null until the fragment is committed and has created its dialog.
            return fragment == null ? null : fragment.getDialog();
        });
    }

    private void signInAsGuest() throws InterruptedException {
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        // A guest sign-in has to report errorCode 0 before any test that needs a session goes on.
        assertEquals(0, nextResult().errorCode);
    }

    /** What Google's sign-in screen answers for the player 1098765. */
    private static GoogleSignInAccount googleAccount(String displayName) throws Exception {
        // Builds the Google sign-in account from JSON through zab; the id 1098765 is what
        // getNexonSN later reports as memberId, and displayName is what My account shows.
        return GoogleSignInAccount.zab("{\"id\":\"1098765\",\"tokenId\":\"id-token-1\","
                + "\"email\":\"player@mail.example\",\"displayName\":\"" + displayName + "\",\"expirationTime\":4102444800,"
                + "\"obfuscatedIdentifier\":\"obf-1\",\"grantedScopes\":[\"email\"]}");
    }

    private static Dialog latestDialogOnceShown(Dialog previous) throws InterruptedException {
        return waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog counts only if it is newer than previous, non-null and showing; passing
            // null accepts any showing dialog.
            return latest != previous && latest != null && latest.isShowing() ? latest : null;
        });
    }

    @Test
    public void loginShowsTheSelectScreenAndTheChosenTypeSignsIn() throws Exception {
        // Without a login type, login opens the select screen instead of signing in.
        account.login(activity, results::add);
        Dialog select = dialogOf(NPLoginSelectDialog.TAG);
        assertNotNull(select.getWindow().getDecorView().findViewWithTag(NPAccount.LoginTypeGoogle));
        // Tapping the view tagged with the guest type signs in as a guest.
        select.getWindow().getDecorView().findViewWithTag(NPAccount.LoginTypeGuest).performClick();

        NXToyResult result = nextResult();
        assertEquals(result.errorText, 0, result.errorCode);
        assertEquals(NPAccount.LoginTypeGuest, account.getLoginType());
        // A successful choice also dismisses the select screen.
        assertFalse(select.isShowing());

        // closing the screen ends with a cancel
        account.login(activity, results::add);
        // The second login may at first find the old, dismissed dialog under the same tag, so the
        // wait holds out for a different dialog that is showing.
        Dialog again = waitFor(() -> {
            try {
                Dialog d = dialogOf(NPLoginSelectDialog.TAG);
                return d != select && d.isShowing() ? d : null;
            } catch (InterruptedException e) {
                // Supplier cannot throw checked exceptions, so the interruption is wrapped in an
                // unchecked one.
                throw new IllegalStateException(e);
            }
        });
        again.findViewById(R.id.closeBtn).performClick();
        // Closing the select screen reports LOGIN_USER_CANCELED to the listener.
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), nextResult().errorCode);
    }

    @Test
    public void aSignInErrorWhoseTextHasAPercentSignShowsItOnTheSelectScreen() throws Exception {
        // Every guest sign-in now fails with server code 2500 and a message containing a percent
        // sign.
        server.checkSignIn(NPAccount.LoginTypeGuest, call -> {
            throw new PlatformServerStandIn.Failure(2500, "Servers at 100% load");
        });
        account.login(activity, results::add);
        Dialog select = dialogOf(NPLoginSelectDialog.TAG);
        select.getWindow().getDecorView().findViewWithTag(NPAccount.LoginTypeGuest).performClick();
        // The toast shows the message followed by the code in parentheses, and the % sign must
        // reach the toast unchanged.
        assertEquals("Servers at 100% load(2500)", waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void theAccountMenuOpensForTheSignedInUserAndItsSignOutClearsTheSession() throws Exception {
        signInAsGuest();
        account.showAccountMenu(activity, results::add);
        Dialog menu = dialogOf(NXPAccountMenuDialog.TAG);
        // a guest links its account through the general button
        assertEquals(View.VISIBLE, menu.findViewById(R.id.account_menu_etc_link_account_btn).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.account_menu_gcid_link_account_btn).getVisibility());

        menu.findViewById(R.id.account_menu_sign_out_btn).performClick();
        NXToyResult result = nextResult();
        assertEquals(result.errorText, 0, result.errorCode);
        // Signing out resets the login type to not-logined and the session npsn to 0, and closes
        // the menu.
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), account.getLoginType());
        assertEquals(0, NXToySessionManager.getInstance().getSession().getNpsn());
        assertFalse(menu.isShowing());
    }

    @Test
    public void loginHistoryListsWhatTheServerKeepsAndTheAccountScreenDeletesIt() throws Exception {
        // One Google entry is seeded on the server before any sign-in happens.
        endpoints.addLoginHistory("player@mail.example", "2024-05-01 10:00", NPAccount.LoginTypeGoogle);
        // the guest's own sign-in is the second entry
        signInAsGuest();
        account.showAccountMenu(activity, results::add);
        Dialog menu = dialogOf(NXPAccountMenuDialog.TAG);
        menu.findViewById(R.id.account_menu_etc_link_account_btn).performClick();
        // The link screen is drawn inside the same menu dialog, so its history button is waited
        // for there.
        waitFor(() -> (View) menu.findViewById(R.id.btnLoginHistory)).performClick();

        Dialog history = dialogOf("NPDialogBase");
        // The history screen opens behind a confirmation whose positive button has to be tapped
        // before the list appears.
        history.findViewById(R.id.btPositive).performClick();
        RecyclerView list = waitFor(() -> (RecyclerView) history.findViewById(R.id.rvLoginHistory));
        // a header, the two entries and a footer
        assertEquals(4, list.getAdapter().getItemCount());
        // the rows show the sign-ins (each row's GridLayout reads the library's own resources)
        View row = waitFor(() -> list.findViewHolderForAdapterPosition(1)).itemView;
        // The first entry row, at adapter position 1 just after the header, shows the seeded
        // entry's date string.
        assertEquals("2024-05-01 10:00", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());

        account.showMyAccount(activity, "My account");
        Dialog myAccount = dialogOf(NPUserInfoDialog.TAG);
        // The probe is a Boolean: true once the progress view is gone, and only then is the delete
        // button picked.
        View delete = waitFor(() -> myAccount.findViewById(R.id.clProgress).getVisibility() == View.GONE)
                ? myAccount.findViewById(R.id.btnDeleteLoginHistory) : null;
        delete.performClick();
        // The delete asks for confirmation in a new dialog shown over My account.
        latestDialogOnceShown(myAccount).findViewById(R.id.btPositive).performClick();
        // Deletion empties the server's history, and exactly one delete call is made for it.
        waitFor(() -> endpoints.loginHistoryCount() == 0);
        assertEquals(1, server.callCount("/toy/sdk/deleteLoginHistory"));
    }

    @Test
    public void dataBackupGivesAServerCodeThatTheRestoreTakesBack() throws Exception {
        signInAsGuest();
        // The npsn to expect back once the code has been restored.
        long backedUp = NXToySessionManager.getInstance().getSession().getNpsn();
        account.showDataBackup(activity, "Your code", results::add);
        // No dialog is expected before, so any showing dialog is taken as the backup screen.
        Dialog shown = latestDialogOnceShown(null);
        // The message is read before the positive tap that creates the code.
        String message = ((TextView) shown.findViewById(R.id.alert_text_contents)).getText().toString();
        shown.findViewById(R.id.alert_btn_positive).performClick();
        NXToyCreateMGTokenResult backup = (NXToyCreateMGTokenResult) nextResult();
        assertEquals(backup.errorText, 0, backup.errorCode);
        // The screen's text starts with the given prefix and ends with the code the result
        // carries.
        assertTrue(message, message.startsWith("Your code") && message.endsWith(backup.result.mgToken));

        // on a new device: another account, then the restore with the code
        account.logout(results::add);
        // The logout's result is taken off the queue only so the next poll gets the restore
        // result.
        nextResult();
        account.showDataRestore(activity, results::add);
        // The restore screen is the next dialog after the backup popup.
        Dialog restore = latestDialogOnceShown(shown);
        ((EditText) restore.findViewById(R.id.account_menu_link_other_device_code_input)).setText("WRONG");
        restore.findViewById(R.id.account_menu_link_other_device_code_btn).performClick();
        // A wrong code makes the error view visible and yields no result.
        waitFor(() -> restore.findViewById(R.id.account_menu_link_other_device_code_error).getVisibility() == View.VISIBLE);

        ((EditText) restore.findViewById(R.id.account_menu_link_other_device_code_input)).setText(backup.result.mgToken);
        // the code button takes one tap in half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        restore.findViewById(R.id.account_menu_link_other_device_code_btn).performClick();
        // The confirmation that appears after a right code has to be accepted before the restore
        // runs.
        latestDialogOnceShown(restore).findViewById(R.id.alert_btn_positive).performClick();
        NXToyResult restored = nextResult();
        assertEquals(restored.errorText, 0, restored.errorCode);
        // The restore signs in again as the account that made the backup.
        assertEquals(backedUp, NXToySessionManager.getInstance().getSession().getNpsn());
        // Exactly one migration call was sent for the restore.
        assertEquals(1, server.callCount("/sdk/migration.nx"));
        // the session's token is the one the migration gave out
        account.getUserInfo(results::add);
        assertEquals(0, nextResult().errorCode);
    }

    @Test
    public void addingAnIosDeviceShowsTheCodeTheServerGaveTheAccountAndEnteringACodeTakesItIn() throws Exception {
        signInAsGuest();
        account.showAccountMenu(activity, results::add);
        Dialog menu = dialogOf(NXPAccountMenuDialog.TAG);
        // Each step of adding a device is drawn inside the same menu dialog, so each button is
        // waited for there.
        menu.findViewById(R.id.account_menu_link_other_device_btn).performClick();
        waitFor(() -> (View) menu.findViewById(R.id.account_menu_select_link_other_device_code_btn)).performClick();
        waitFor(() -> (View) menu.findViewById(R.id.account_menu_select_ios_link_other_device_btn)).performClick();

        TextView code = waitFor(() -> (TextView) menu.findViewById(R.id.account_menu_link_other_device_code_text));
        assertFalse(code.getText().toString().isEmpty());
        // Showing the code takes exactly one createMGTokenForGcid call.
        assertEquals(1, server.callCount("/sdk/createMGTokenForGcid.nx"));

        // "Enter a code" takes such a code into the account that made it
        menu.findViewById(R.id.backBtn).performClick();
        menu.findViewById(R.id.backBtn).performClick();
        waitFor(() -> (View) menu.findViewById(R.id.account_menu_select_receive_code_link_other_device_btn)).performClick();
        waitFor(() -> (EditText) menu.findViewById(R.id.account_menu_link_other_device_code_input)).setText(code.getText());
        menu.findViewById(R.id.account_menu_link_other_device_code_btn).performClick();
        // Entering the code asks for confirmation in a popup over the menu, and accepting it runs
        // the migration.
        latestDialogOnceShown(menu).findViewById(R.id.alert_btn_positive).performClick();
        assertEquals(0, nextResult().errorCode);
        assertEquals(1, server.callCount("/sdk/migrationForGcid.nx"));
    }

    @Test
    public void myAccountShowsTheNameAndCodeOfTheSignIn() throws Exception {
        account.login(activity, NPAccount.LoginTypeGoogle, results::add);
        // Google sign-in starts an activity for a result; the test waits for that start before
        // answering it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult());
        // The host forwards the sign-in screen's answer with RC_SIGN_IN, RESULT_OK and the account
        // under the googleSignInAccount extra.
        account.onActivityResult(activity, NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", googleAccount("Player One")), null);
        assertEquals(0, nextResult().errorCode);

        account.showMyAccount(activity, "My account");
        Dialog myAccount = dialogOf(NPUserInfoDialog.TAG);
        assertEquals("My account", ((TextView) myAccount.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(NXToySessionManager.getInstance().getSession().getNpaCode(),
                ((TextView) myAccount.findViewById(R.id.tvUserNPACode)).getText().toString());
        // The sign-in line ends with the display name from the Google account, after a space.
        assertTrue(((TextView) myAccount.findViewById(R.id.loginText)).getText().toString().endsWith(" Player One"));
    }

    @Test
    public void aBannedSignInShowsTheBanPopupAndItsOkPassesTheErrorOn() throws Exception {
        // useBanDialog is read from the service settings, which enterToy loads, so it has to run
        // before the login.
        server.setServiceSettings(JsonParser.parseString("{\"service\":{\"useBanDialog\":true}}").getAsJsonObject());
        account.enterToy(activity, results::add);
        assertEquals(0, nextResult().errorCode);
        int banned = NXToyErrorCode.AUTH_BANNED_USER.getCode();
        server.answerError("/sdk/signIn.nx", banned, "Banned");
        // Kept so that only a popup shown after the login counts as the ban popup.
        Dialog before = ShadowDialog.getLatestDialog();
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        Dialog popup = latestDialogOnceShown(before);
        // The popup shows the server message with the banned code in parentheses.
        assertEquals("Banned(" + banned + ")", ((TextView) popup.findViewById(R.id.alert_text_contents)).getText().toString());
        // Nothing reaches the listener while the popup is open.
        assertTrue(results.isEmpty());
        popup.findViewById(R.id.alert_btn_positive).performClick();
        // Only the OK tap passes the banned error code on to the listener.
        assertEquals(banned, nextResult().errorCode);
    }

    @Test
    public void getNexonSNRunsTheProvidersSignInIntoTheLookupThatAuthenticateOtpConfirms() throws Exception {
        account.getNexonSN(activity, false, results::add);
        Dialog lookup = dialogOf(NPGetNexonSNDialog.TAG);
        // The lookup screen offers the login types as tagged views, like the select screen.
        waitFor(() -> (View) lookup.getWindow().getDecorView().findViewWithTag(NPAccount.LoginTypeGoogle)).performClick();
        // the Google sign-in screen answers through the activity result that the host forwards
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult());
        account.onActivityResult(activity, NPGoogleSignIn.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", googleAccount("Player")), null);

        NXToyNexonSNResult result = (NXToyNexonSNResult) nextResult();
        assertEquals(result.errorText, 0, result.errorCode);
        // memberId is the id from the Google account, and nexonSNString is nexonSN in decimal.
        assertEquals("1098765", result.result.memberId);
        assertNotEquals(0, result.result.nexonSN);
        assertEquals(Long.toString(result.result.nexonSN), result.result.nexonSNString);
        // Exactly one getNexonSNByMembershipId call made the lookup.
        assertEquals(1, server.callCount("/sdk/getNexonSNByMembershipId.nx"));
        // authenticateOtp confirms the lookup's sign-in: without Nexon OTP it signs in with it
        account.authenticateOtp(activity, results::add);
        assertEquals(0, nextResult().errorCode);
        assertEquals(NPAccount.LoginTypeGoogle, account.getLoginType());
    }
}
