/*
 * Drives the email sign-in as a sequence of views swapped inside one FrameLayout. It starts with
 * the email check, then shows the login or sign-up view according to the server's answer, and
 * optionally the password reset views; back buttons return to earlier steps. Server calls go
 * through post, which shows a progress dialog and hands each answer back on the UI thread. Every
 * exit passes through finish, which gives the listener one result, a credential or an error, and
 * closes the dialog. finish also clears the listener, and that is what makes post ignore answers
 * that arrive after the dialog has closed.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginCheckView;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordSuccessView;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordView;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginView;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailSignUpView;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyIsRegisteredNPAARequest;
import kr.co.callalin.npaccount.auth.request.NXToyRequestResetPasswordNPAARequest;
import kr.co.callalin.npaccount.auth.request.NXToySignUpNPAARequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The email account sign-in: the player enters an email, the server says whether it has an
 * account, and the player then types the password (sign in) or chooses one (sign up, which
 * creates the account). A forgotten password can be reset by email. The email and password go
 * back to the listener as the provider's credential (login type email).
 */
public class NXPEmailSignInDialog extends NPDialogBase {
    public static final String TAG = "NXPEmailSignInDialog";
    /**
     * Argument key of the email to prefill; keeping it in the arguments makes it available when
     * createView runs.
     */
    private static final String KEY_CACHED_EMAIL = "cachedEmail";

    /**
     * Cleared by finish; a null value marks the dialog as finished.
     */
    private NXPProviderAuthenticationListener resultListener;
    /**
     * The single host of the step views; show replaces its content at every step.
     */
    private FrameLayout container;
    private NXToyLocaleManager localeManager;

    /**
     * The caller sets the result listener on the returned dialog before showing it; without a
     * listener, results are dropped.
     */
    public static NXPEmailSignInDialog newInstance(Activity activity, String cachedEmail) {
        NXPEmailSignInDialog dialog = new NXPEmailSignInDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_CACHED_EMAIL, cachedEmail);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        localeManager = NXToyLocaleManager.getInstance(getActivity());
        container = new FrameLayout(getActivity());
        // The first step is always the email check, prefilled with the cached email.
        showCheckView(getArguments().getString(KEY_CACHED_EMAIL));
        return container;
    }

    @Override
    public void onBackPressed() {
        // The back key ends the whole dialog as a cancel rather than stepping back.
        cancel();
    }

    private View show(int layout) {
        // Inflated against the container for its layout params but not attached, then swapped in
        // after the old step is removed, so only one step is shown at a time.
        View view = LayoutInflater.from(getActivity()).inflate(layout, container, false);
        container.removeAllViews();
        container.addView(view);
        return view;
    }

    /** Step 1: the email. */
    private void showCheckView(String email) {
        final NXPEmailLoginCheckView view = (NXPEmailLoginCheckView) show(R.layout.nxp_email_login_check_view);
        view.setTitle(localeManager.getString(R.string.np_email_login_title));
        // The first step has nowhere to go back to.
        view.setBackButtonInvisible();
        view.setOnCloseButtonClickListener(v -> cancel());
        view.setEditHint(localeManager.getString(R.string.npres_auth_arena_email_hint));
        if (email != null) {
            view.setIdText(email);
        }
        view.setContinueButton(localeManager.getString(R.string.npres_email_continue), v -> {
            final String input = view.getPasswordText().trim();
            // An address that fails NXStringUtil.isValidEmail shows an error and sends no request.
            if (!NXStringUtil.isValidEmail(input)) {
                view.setErrorMessage(localeManager.getString(R.string.npres_email_invalid_address));
                return;
            }
            // Disabled while the check is pending, so a second tap cannot send a second request;
            // it is re-enabled when the answer arrives.
            view.setContinueButtonEnabled(false);
            post(new NXToyIsRegisteredNPAARequest(input), result -> {
                view.setContinueButtonEnabled(true);
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    view.setErrorMessage(result.errorText);
                } else if (((NXToyCheckEmailAccountRegisteredResult) result).result.isRegistered) {
                    showLoginView(input);
                } else {
                    showSignUpView(input);
                }
            });
        });
    }

    /** Step 2a: the password of a registered email. */
    private void showLoginView(final String email) {
        final NXPEmailLoginView view = (NXPEmailLoginView) show(R.layout.nxp_email_login_view);
        view.setTitle(localeManager.getString(R.string.np_email_login_title));
        view.setOnCloseButtonClickListener(v -> cancel());
        // Back returns to the email step with this email filled in.
        view.setOnBackButtonClickListener(v -> showCheckView(email));
        view.setIdText(email);
        view.setEditHint(localeManager.getString(R.string.npres_email_password_hint));
        view.setLoginButton(localeManager.getString(R.string.nplogin_login), v -> {
            String password = view.getPasswordText();
            // Only an empty password is refused here; no request is made in this step, and the
            // email and password are handed on as typed.
            if (password.isEmpty()) {
                view.setErrorMessage(localeManager.getString(R.string.npres_email_password_empty));
                return;
            }
            // The field is cleared before the password is handed on.
            view.setPasswordText("");
            finish(credentialOf(email, password), null);
        });
        view.setForgotButton(localeManager.getString(R.string.nplogin_search_pw), v -> showResetPasswordView(email));
    }

    /** Step 2b: a new email chooses its password; the account is created, then signed in. */
    private void showSignUpView(final String email) {
        final NXPEmailSignUpView view = (NXPEmailSignUpView) show(R.layout.nxp_email_sign_up_view);
        view.setTitle(localeManager.getString(R.string.npres_email_sign_up_title));
        view.setOnCloseButtonClickListener(v -> cancel());
        view.setOnBackButtonClickListener(v -> showCheckView(email));
        view.setDescriptionText(localeManager.getString(R.string.npres_email_sign_up_description));
        view.setIdText(email);
        view.setEditHint(localeManager.getString(R.string.npres_email_password_hint));
        view.setTermsPolicyTextView(localeManager.getString(R.string.npres_email_terms_policy), null);
        view.setSignUpButton(localeManager.getString(R.string.npres_email_sign_up), v -> {
            final String password = view.getPasswordText();
            if (password.isEmpty()) {
                view.setErrorMessage(localeManager.getString(R.string.npres_email_password_empty));
                return;
            }
            // Disabled while sign-up is pending, so the account cannot be submitted twice.
            view.setLoginButtonEnabled(false);
            // On success the same email and password become the credential, so the new account
            // signs in without a second entry.
            post(new NXToySignUpNPAARequest(email, password, new NXToySignInRequestOptionalBody(email)), result -> {
                view.setLoginButtonEnabled(true);
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    view.setErrorMessage(result.errorText);
                    return;
                }
                finish(credentialOf(email, password), null);
            });
        });
    }

    /** Optional: a password reset email for a registered email. */
    private void showResetPasswordView(final String email) {
        final NXPEmailLoginResetPasswordView view = (NXPEmailLoginResetPasswordView) show(R.layout.nxp_email_login_reset_password_view);
        view.setTitle(localeManager.getString(R.string.npres_auth_arena_reset_password_title));
        view.setOnCloseButtonClickListener(v -> cancel());
        view.setOnBackButtonClickListener(v -> showLoginView(email));
        view.setEmail(email);
        view.setResetPasswordButton(localeManager.getString(R.string.npres_email_reset_password_send), v -> {
            view.setResetPasswordButtonEnabled(false);
            post(new NXToyRequestResetPasswordNPAARequest(view.getEmail().toString()), result -> {
                view.setResetPasswordButtonEnabled(true);
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Errors here appear as a toast and leave the reset view up.
                    NXToastUtil.show(getActivity(), result.errorText);
                    return;
                }
                showResetPasswordSuccessView(email);
            });
        });
    }

    private void showResetPasswordSuccessView(final String email) {
        NXPEmailLoginResetPasswordSuccessView view =
                (NXPEmailLoginResetPasswordSuccessView) show(R.layout.nxp_email_login_reset_password_success_view);
        view.setTitle(localeManager.getString(R.string.npres_auth_arena_reset_password_title));
        view.setOnCloseButtonClickListener(v -> cancel());
        view.setOnBackButtonClickListener(v -> showLoginView(email));
        view.setMainMessage(localeManager.getString(R.string.npres_email_reset_password_sent));
        // The email is substituted into the localized description through String.format.
        view.setSubMessage(String.format(localeManager.getString(R.string.npres_email_reset_password_sent_description), email));
        // The go-back button and the back button both return to the password step.
        view.setGoBackButton(localeManager.getString(R.string.npres_email_go_back), v -> showLoginView(email));
    }

    private interface ResultHandler {
        void onResult(NXToyResult result);
    }

    /** Posts the request; the answer is handled on the UI thread while the dialog is still up. */
    private void post(NXToyRequest request, final ResultHandler handler) {
        // Dismissed in the callback, whatever the answer.
        showProgressDialog();
        // The postman's answer is moved onto the UI thread before any view is touched.
        NXToyRequestPostman.getInstance().postRequest(request, result -> runOnUiThread(() -> {
            dismissProgressDialog();
            // After finish or cancel the listener is null, so an answer for a closed dialog is not
            // handled.
            if (resultListener != null) {
                handler.onResult(result);
            }
        }));
    }

    private static NXPProviderAuthenticationInfo credentialOf(String email, String password) {
        // The email fills both the id and the email fields, and the password is passed as a char
        // array.
        return new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeEmail.getValue(), email, password.toCharArray(), email);
    }

    private void cancel() {
        // Used by the back key and by every close button.
        finish(null, new NXPAuthError(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled", ""));
    }

    private void finish(NXPProviderAuthenticationInfo info, NXPAuthError error) {
        // The listener is taken and cleared before dismiss, so a second finish, from a late click
        // or answer, reports nothing.
        NXPProviderAuthenticationListener listener = resultListener;
        resultListener = null;
        dismiss();
        if (listener == null) {
            return;
        }
        // A non-null info means success; otherwise the error is reported.
        if (info != null) {
            listener.onSuccess(info);
        } else {
            listener.onFailure(error);
        }
    }
}
