/*
 * Tests of the terms, policy, second password and funds settlement flows of NPAccount, run on a
 * fresh UnityPlayerActivity against a PlatformServerStandIn that holds the terms, policies and
 * agreements in TermsPolicyEndpoints. Each test sets the server's terms or policies first, usually
 * signs in as a guest through signIn, which returns the npsn, then starts a flow, taps through its
 * dialogs and checks both the listener's result and what the server recorded for that npsn.
 * waitFor idles the main looper until a probe returns non-null, and await wraps one listener call
 * in its own queue. Some tests turn on the newer terms or policy handling with termsApiVer or
 * policyApiVer set to 2, either through service settings or the preference controller.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.server.EmailEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.callalin.platform.server.TermsPolicyEndpoints;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kr.co.callalin.android.sns.email.ui.NXPEmailSignInDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.auth.NXPAdInformationConsignmentDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NPAccountTermsPolicyTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    /**
     * Registered on this test's server; the tests read the agreements, birth and email policy it
     * records by npsn.
     */
    private final TermsPolicyEndpoints endpoints = new TermsPolicyEndpoints(server);
    private Activity activity;
    private NPAccount account;

    @Before
    public void startTheHost() throws Exception {
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper (where the screens run) until probe gives something. */
    private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            // Only null means not ready, so boolean probes here return true or null instead of
            // false.
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    private static NXToyResult await(Consumer<NPListener> call) throws InterruptedException {
        // A fresh, unbounded queue for each call, so results from earlier calls cannot be mistaken
        // for this one.
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
        call.accept(results::add);
        return waitFor(results::poll);
    }

    private Dialog shownDialog(String tag) throws InterruptedException {
        return waitFor(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // A fragment counts only once its dialog exists and is showing; until then the probe
            // returns null and waitFor keeps idling.
            return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
        });
    }

    private long signIn() throws InterruptedException {
        assertEquals(0, await(l -> account.login(activity, NPAccount.LoginTypeGuest, l)).errorCode);
        return NXToySessionManager.getInstance().getSession().getNpsn();
    }

    /**
     * Walks the view tree depth first and collects EditTexts in the order they appear, which is
     * the order values are typed in.
     */
    private static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Types into the second password screen and confirms it. */
    private static void enterSecondPassword(String... values) throws InterruptedException {
        // The second password screen is an AlertDialog shown without a fragment tag, so the newest
        // showing AlertDialog is taken.
        AlertDialog dialog = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
        });
        List<EditText> inputs = editTexts(dialog.getWindow().getDecorView(), new ArrayList<EditText>());
        // The number of values must match the screen: the setup screen has two inputs here and the
        // verify screen one.
        assertEquals(values.length, inputs.size());
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void enterToyShowsTheTermsToAgreeAndAgreeingSendsTheAgreement() throws Exception {
        // termsApiVer 2 in the service settings has enterToy check the terms the player still has
        // to agree to.
        server.setServiceSettings(JsonParser.parseString("{\"service\":{\"termsApiVer\":2}}").getAsJsonObject());
        // A single required term with id 11, so the terms dialog has one checkbox.
        endpoints.setTerms(JsonParser.parseString("[{\"termID\":11,\"title\":\"Service\",\"optional\":0}]").getAsJsonArray());
        long npsn = signIn();
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
        account.enterToy(activity, results::add);

        Dialog dialog = shownDialog("NXPTermsDialog");
        LinearLayout terms = dialog.findViewById(R.id.npterms_terms);
        assertEquals(1, terms.getChildCount());
        ((CheckBox) terms.getChildAt(0)).setChecked(true);
        dialog.findViewById(R.id.npterms_agree).performClick();

        NXToyResult result = waitFor(results::poll);
        assertTrue(result instanceof NXToyEnterResult);
        assertEquals(result.errorText, 0, result.errorCode);
        // The server now holds agreement 1 for term 11 of this npsn.
        assertEquals(Integer.valueOf(1), endpoints.agreementsOf(npsn).get(11));
        // agreeing gave a new token, which the session now holds
        assertEquals(0, await(account::getUserInfo).errorCode);
    }

    @Test
    public void anEmailMemberWhoAgreesTheMailTermAtEnterToyGetsTheEmailPolicy() throws Exception {
        // Constructing EmailEndpoints registers the email sign-in endpoints on the server; the
        // object itself is not kept.
        new EmailEndpoints(server);
        server.setServiceSettings(JsonParser.parseString("{\"service\":{\"termsApiVer\":2}}").getAsJsonObject());
        // Term 1 is required and term 2 optional, and the policy of type 2 is tied to term 2.
        endpoints.setTerms(JsonParser.parseString("[{\"termID\":1,\"optional\":0},{\"termID\":2,\"optional\":1}]").getAsJsonArray());
        endpoints.setPolicies(JsonParser.parseString("[{\"type\":2,\"title\":\"Mail\",\"terms\":[2]}]").getAsJsonArray());
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
        account.login(activity, NPAccount.LoginTypeEmail, results::add);
        Dialog signIn = shownDialog(NXPEmailSignInDialog.TAG);
        ((NXInputEditView) signIn.findViewById(R.id.etEmailInput)).setText("player@mail.example");
        // Continue with a new address leads to the sign-up form, whose button is waited for before
        // the password is typed.
        signIn.findViewById(R.id.btContinue).performClick();
        View signUp = waitFor(() -> signIn.findViewById(R.id.btSignUp));
        ((NXInputEditView) signIn.findViewById(R.id.etPasswordInput)).setText("s3cret-pass");
        signUp.performClick();
        assertEquals(0, waitFor(results::poll).errorCode);
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();

        account.enterToy(activity, results::add);
        Dialog dialog = shownDialog("NXPTermsDialog");
        LinearLayout terms = dialog.findViewById(R.id.npterms_terms);
        ((CheckBox) terms.getChildAt(0)).setChecked(true);
        ((CheckBox) terms.getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.npterms_agree).performClick();
        assertEquals(0, waitFor(results::poll).errorCode);
        // The email policy is set after the enter result, so it is polled until the server records
        // 1.
        waitFor(() -> endpoints.emailPolicyOf(npsn) == 1 ? true : null);
    }

    @Test
    public void agreeingAnAdPushTermAtEnterToyShowsTheDayOfTheAgreement() throws Exception {
        server.setServiceSettings(JsonParser.parseString("{\"service\":{\"termsApiVer\":2}}").getAsJsonObject());
        // An optional term typed adToast; agreeing to it shows a toast.
        endpoints.setTerms(JsonParser.parseString("[{\"termID\":4,\"optional\":1,\"type\":[\"adToast\"]}]").getAsJsonArray());
        signIn();
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
        account.enterToy(activity, results::add);
        Dialog dialog = shownDialog("NXPTermsDialog");
        ((CheckBox) ((LinearLayout) dialog.findViewById(R.id.npterms_terms)).getChildAt(0)).setChecked(true);
        dialog.findViewById(R.id.npterms_agree).performClick();
        assertEquals(0, waitFor(results::poll).errorCode);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The toast is the resource text with {%DATE} replaced by today's date in yyyy-MM-dd form.
        assertEquals(activity.getString(R.string.npres_ad_information_toast_on).replace("{%DATE}", today), waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void theTermsListOpensWithTheServersTerms() throws Exception {
        JsonArray terms = JsonParser.parseString("[{\"termID\":1,\"title\":\"Terms of Service\"},"
                + "{\"termID\":2,\"title\":\"Privacy Policy\"}]").getAsJsonArray();
        endpoints.setTerms(terms);
        account.showTermsList(activity, "Terms");

        Dialog dialog = shownDialog("NPTermsListDialog");
        ListView list = dialog.findViewById(R.id.simple_list_view);
        // The list has one row per term from the server, in the server's order.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Privacy Policy", ((TextView) row.findViewById(R.id.simple_listview_text)).getText().toString());
    }

    @Test
    public void theAdMessagePolicyIsSetAndReadBack() throws Exception {
        signIn();
        // The ad message policy needs the phone number, so the permissions are granted and the
        // line number set before the calls.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_NUMBERS", "android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");

        assertEquals(0, await(l -> account.setAdMessagePolicy(activity, true, l)).errorCode);
        // getAdMessagePolicy takes a different listener type, so the queue's listener is passed
        // through its onResult.
        NXPGetAdMessagePolicyResult read = (NXPGetAdMessagePolicyResult) await(l -> account.getAdMessagePolicy(activity, l::onResult));
        assertEquals(read.errorText, 0, read.errorCode);
        assertTrue(read.result.enable);

        // turning it off deletes the number's policy
        assertEquals(0, await(l -> account.setAdMessagePolicy(activity, false, l)).errorCode);
        read = (NXPGetAdMessagePolicyResult) await(l -> account.getAdMessagePolicy(activity, l::onResult));
        // After turning it off, the read-back policy reports enable false.
        assertEquals(false, read.result.enable);
    }

    @Test
    public void anAdMessagePolicyOnAnUnansweredTermAsksForItThenSetsThePolicy() throws Exception {
        endpoints.setTerms(JsonParser.parseString("[{\"termID\":3,\"title\":\"Ad text messages\",\"optional\":1}]").getAsJsonArray());
        endpoints.setPolicies(JsonParser.parseString("[{\"type\":1,\"title\":\"SMS\",\"terms\":[3]}]").getAsJsonArray());
        // termsApiVer 2 is set directly in preferences here instead of through service settings.
        NXToyCommonPreferenceController.getInstance().setTermsApiVer(2);
        long npsn = signIn();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_NUMBERS", "android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

        account.setAdMessagePolicy(activity, true, results::add);
        // Because term 3, tied to the SMS policy, is unanswered, setAdMessagePolicy first shows
        // the consignment dialog, and agreeing to it lets the policy be set.
        shownDialog(NXPAdInformationConsignmentDialog.TAG).findViewById(R.id.npterms_agree).performClick();
        NXToyResult set = waitFor(results::poll);
        assertEquals(set.errorText, 0, set.errorCode);
        // The agreement to term 3 is recorded before the policy is set.
        assertEquals(Integer.valueOf(1), endpoints.agreementsOf(npsn).get(3));
        NXPGetAdMessagePolicyResult read = (NXPGetAdMessagePolicyResult) await(l -> account.getAdMessagePolicy(activity, l::onResult));
        assertTrue(read.result.enable);
    }

    @Test
    public void aSecondPasswordIsSetUpThenVerifiedRightAndWrong() throws Exception {
        signIn();
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

        account.setupSecondPassword(activity, results::add);
        enterSecondPassword("player@example.com", "2580");
        NXToySecondPasswordResult setup = (NXToySecondPasswordResult) waitFor(results::poll);
        assertEquals(0, setup.errorCode);
        // The setup reports authStatus 3.
        assertEquals(3, setup.result.authStatus);

        account.verifySecondPassword(activity, results::add);
        enterSecondPassword("2580");
        NXToySecondPasswordResult right = (NXToySecondPasswordResult) waitFor(results::poll);
        assertEquals(right.errorText, 0, right.errorCode);

        account.verifySecondPassword(activity, results::add);
        enterSecondPassword("1111");
        NXToySecondPasswordResult wrong = (NXToySecondPasswordResult) waitFor(results::poll);
        // A wrong password reports the server's SECOND_PASSWORD_MISMATCH code.
        assertEquals(TermsPolicyEndpoints.SECOND_PASSWORD_MISMATCH, wrong.errorCode);
    }

    @Test
    public void theSettlementDialogSendsItsPolicyOnConfirm() throws Exception {
        long npsn = signIn();
        // Set after sign-in so the settlement dialog uses the newer policy handling.
        NXToyCommonPreferenceController.getInstance().setPolicyApiVer(2);
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
        account.showSettlementFund(activity, "Gem", "100", "gem.100", results::add);

        Dialog settlement = shownDialog("NPFundsSettlementDialog");
        settlement.findViewById(R.id.settlement_fund_birthday).performClick();
        Dialog picker = shownDialog("NXPDatePickerDialog");
        // The year stays at the picker's default and the month is set to 3, so the birth sent is
        // that year followed by 03.
        int year = ((NumberPicker) picker.findViewById(R.id.number_pciker_year)).getValue();
        ((NumberPicker) picker.findViewById(R.id.number_pciker_month)).setValue(3);
        int month = ((NumberPicker) picker.findViewById(R.id.number_pciker_month)).getValue();
        picker.findViewById(R.id.number_picker_ok_btn).performClick();
        // Idling lets the picker's choice reach the settlement dialog before confirming.
        shadowOf(Looper.getMainLooper()).idle();
        settlement.findViewById(R.id.settlement_fund_confirm_btn).performClick();
        // "is this your birth?" yes
        waitFor(() -> ShadowDialog.getLatestDialog() != settlement && ShadowDialog.getLatestDialog().isShowing() ? true : null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();

        // an adult goes on to the purchase confirmation
        Dialog purchase = shownDialog("NPFundsSettlementItemConfirmDialog");
        // The server stores the birth as year plus two-digit month, so month 3 is padded to 03.
        assertEquals(String.format("%d%02d", year, month), endpoints.birthOf(npsn));
        purchase.findViewById(R.id.settlement_fund_confirm_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != purchase && ShadowDialog.getLatestDialog().isShowing() ? true : null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();

        NXToyFundsSettlementPolicyResult result = (NXToyFundsSettlementPolicyResult) waitFor(results::poll);
        assertEquals(0, result.errorCode);
        // The result carries the product id passed to showSettlementFund.
        assertEquals("gem.100", result.result.productId);
    }
}
