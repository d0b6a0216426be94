/*
 * Runs the Arena e-mail sign-in inside one FrameLayout. show() swaps its single child between the
 * login view, the send-code view and the reset-password view. A sign-in or a cancel goes through
 * finish(), which answers the NPAuthListener at most once and dismisses the dialog. The reset
 * steps reach the server through post(), which shows progress, hops back to the UI thread and
 * advances only on a success. Passwords are read into char arrays that are zero-filled after use.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.npaccount.R;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaResetPasswordView;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaSendCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The Arena sign-in: an e-mail and a password (its SHA-512), answered in a bundle (KEY_EMAIL_ID,
 * KEY_PASSWORD). Sign-up opens the Arena sign-up page. "Find password" resets the password in
 * the same dialog: a code sent to the email, then the code and the new password twice, then the
 * sign-in again.
 */
public class NXPArenaLoginDialog extends NPDialogBase {
    public static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String KEY_EXTRA_DATA = "extraData";

    /**
     * Set before showing. finish() nulls it so only one answer is given, and post() drops a late
     * reply once it is null.
     */
    private NPAuthListener resultListener;
    private FrameLayout container;
    private NXToyLocaleManager localeManager;

    public static NXPArenaLoginDialog newInstance(Activity activity, String extraData) {
        NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_EXTRA_DATA, extraData);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        localeManager = NXToyLocaleManager.getInstance(getActivity());
        container = new FrameLayout(getActivity());
        showLoginView(null);
        return container;
    }

    private View show(int layout) {
        // Inflating with the container as parent but not attached gives the right layout params;
        // removeAllViews then keeps exactly one screen showing.
        View view = LayoutInflater.from(getActivity()).inflate(layout, container, false);
        container.removeAllViews();
        container.addView(view);
        return view;
    }

    private void showLoginView(String email) {
        final NXPNexonLoginView loginView = (NXPNexonLoginView) show(R.layout.nxp_nexon_login_view);
        loginView.setTitle(localeManager.getString(R.string.np_email_login_title));
        if (email != null) {
            loginView.setIdText(email);
        }
        loginView.setTPALoginVisibility(View.GONE);
        loginView.setOnCloseButtonClickListener(v -> cancel());
        loginView.setLoginButton(localeManager.getString(R.string.nplogin_login), v -> {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_EMAIL_ID, loginView.getIdText());
            // hashed as the Arena's sign-up and reset send it, so that the server compares like with like
            bundle.putString(KEY_PASSWORD, NXCrypto.sha512(NXByteUtil.charArrayToBytes(loginView.getPasswordText().toCharArray())));
            // The clear-text field is emptied as soon as its hash is in the bundle, before the
            // dialog closes.
            loginView.clearPasswordText();
            finish(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
        loginView.setSignUpButton(localeManager.getString(R.string.nplogin_join),
                v -> NXPArenaUtil.showWeb(getActivity(), NXPArenaUtil.getSignUpURL()));
        loginView.setSearchIdButton("", null);
        loginView.setSearchPwButton(localeManager.getString(R.string.nplogin_search_pw), v -> showSendCodeView(loginView.getIdText()));
    }

    /** Password reset, step 1: the account's email gets a verification code. */
    private void showSendCodeView(String email) {
        final NXPArenaSendCodeView view = (NXPArenaSendCodeView) show(R.layout.nxp_arena_send_code_view);
        ((NXInputEditView) view.findViewById(R.id.nexon_arena_send_code_id_edit_text)).setText(email);
        // An empty e-mail disables sending; opening reset from a blank login form passes "" and
        // shows a disabled button.
        view.setSendVerificationCodeButtonEnabled(!email.isEmpty());
        view.setCloseButtonListener(onClick(this::cancel));
        view.setBackButtonListener(onClick(() -> showLoginView(view.getIdText())));
        view.setCancelButtonListener(onClick(() -> showLoginView(view.getIdText())));
        view.setSendCodeButtonListener(onClick(() -> {
            final String id = view.getIdText().trim();
            post(new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(id, language()), result -> showResetPasswordView(id));
        }));
    }

    /** Password reset, step 2: the code and the new password twice; the resend repeats step 1. */
    private void showResetPasswordView(final String email) {
        final NXPArenaResetPasswordView view = (NXPArenaResetPasswordView) show(R.layout.nxp_arena_reset_password_view);
        view.setTitle(localeManager.getString(R.string.npres_auth_arena_reset_password_title));
        view.setResetPasswordButtonEnabled(false);
        view.setCloseButtonListener(onClick(this::cancel));
        view.setBackButtonListener(onClick(() -> showSendCodeView(email)));
        view.setCancelButtonListener(onClick(() -> showLoginView(email)));
        view.setResendButtonListener(onClick(() ->
                post(new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(email, language()), result -> view.clearCode())));
        view.setResetPasswordButtonListener(onClick(() -> {
            // Char arrays rather than Strings let both copies be zero-filled once compared.
            char[] password = charsOf(view.getPasswordTextEditable());
            char[] confirm = charsOf(view.getConfirmPasswordTextEditable());
            boolean same = Arrays.equals(password, confirm);
            Arrays.fill(confirm, '\0');
            // On a mismatch the password is wiped too and only the confirm field is cleared; an
            // error is shown and the view stays on step 2.
            if (!same) {
                Arrays.fill(password, '\0');
                view.clearConfirmPasswordText();
                view.setConfirmPasswordErrorMessage(localeManager.getString(R.string.npres_auth_arena_verify_new_password_mismatch));
                return;
            }
            NXPVerifyArenaAccountForResetPasswordRequest request =
                    new NXPVerifyArenaAccountForResetPasswordRequest(view.getCodeText(), email, password, language());
            // The array is zeroed right after the request is built from it, so nothing may read
            // password after this line.
            Arrays.fill(password, '\0');
            // On success the dialog returns to sign-in with the e-mail prefilled, ready for the
            // new password.
            post(request, result -> showLoginView(email));
        }));
    }

    private interface ResultHandler {
        void onResult(NXToyResult result);
    }

    /** Posts the request; a success goes to the handler, an error to the Arena's error alert. */
    private void post(NXToyRequest request, final ResultHandler handler) {
        showProgressDialog();
        NXToyRequestPostman.getInstance().postRequest(request, result -> runOnUiThread(() -> {
            dismissProgressDialog();
            // A null listener means the dialog already finished, so the reply is dropped and no
            // view of a closed dialog is touched.
            if (resultListener == null) {
                return;
            }
            // Any code other than SUCCESS shows the Arena error alert with the server's text and
            // code, and the step does not advance.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                return;
            }
            handler.onResult(result);
        }));
    }

    private static String language() {
        return NXToyCommonPreferenceController.getInstance().getLocale();
    }

    private static char[] charsOf(Editable editable) {
        // Copies the Editable's characters into a new array of its length without making an
        // immutable String; an empty field gives a zero-length array.
        char[] chars = new char[editable.length()];
        editable.getChars(0, chars.length, chars, 0);
        return chars;
    }

    private static NXClickListener onClick(final Runnable action) {
        return new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                action.run();
            }
        };
    }

    private void cancel() {
        finish(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled", null);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void finish(int code, String message, Bundle bundle) {
        // Clearing the field before dismiss() and the callback makes a second finish, or a reply
        // still in flight, find it null and do nothing.
        NPAuthListener listener = resultListener;
        resultListener = null;
        dismiss();
        if (listener != null) {
            listener.onResult(code, message, bundle);
        }
    }
}
