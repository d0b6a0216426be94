/*
 * Turns a flow type and the account's second password status into either a dialog or an immediate
 * answer, and reports the outcome through one NPListener call. doProcess moves to the UI thread
 * and show picks the case. showInput builds an AlertDialog with a numeric password field, plus an
 * email field when registering, and sends its input to NXPSecondPasswordManager. answer wraps each
 * outcome in a result tagged by flow type.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The second password screens, chosen by the flow (0 verify, 1 setup) and the account's status:
 * a second password that isn't set (or was reset) is set up first (email and password), a set one
 * is asked for when verifying. The listener gets one NXToySecondPasswordResult whose authStatus is
 * the status the account is left in; cancelling answers USER_CANCEL.
 */
public class NXPSecondPasswordViewHandler {
    /**
     * Flow types: VERIFY asks for an existing password, and any other value is treated as setup in
     * show and answer.
     */
    public static final int VIEW_TYPE_VERIFY = 0;
    public static final int VIEW_TYPE_SETUP = 1;

    private final Activity activity;
    private final int viewType;
    private final NXPSecondPasswordState status;

    public NXPSecondPasswordViewHandler(Activity activity, int viewType, NXPSecondPasswordState status) {
        this.activity = activity;
        this.viewType = viewType;
        this.status = status;
    }

    public void doProcess(final NPListener listener) {
        // AlertDialog must be built on the UI thread, so doProcess may be called from any thread.
        // runOnUiThread runs show at once when already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(listener);
            }
        });
    }

    private void show(NPListener listener) {
        // For example, Reset in a verify flow still shows the input without email. Because
        // verifying needs Registered, the password then goes to setSecondPassword under the
        // register title.
        switch (status) {
            case Unregistered:
                showInput(true, listener);
                break;
            case Reset:
                showInput(false, listener);
                break;
            case Registered:
                if (viewType == VIEW_TYPE_VERIFY) {
                    showInput(false, listener);
                } else {
                    // A setup flow for an account that already has a second password answers
                    // success at once, with no dialog, and leaves the status Registered.
                    answer(listener, NXToyErrorCode.SUCCESS.getCode(), "", status);
                }
                break;
            default:
                // Processing (waiting on the email) and Locked: nothing can be entered now.
                answer(listener, NXToyErrorCode.SUCCESS.getCode(), "", status);
                break;
        }
    }

    /**
     * withEmail: registering a new second password; otherwise the password alone is set (after a
     * reset) or verified.
     */
    private void showInput(final boolean withEmail, final NPListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Created in both cases but added and read only when registering.
        final EditText emailInput = new EditText(activity);
        emailInput.setHint(localeManager.getString(R.string.npres_second_password_email_hint));
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (withEmail) {
            layout.addView(emailInput);
        }
        final EditText passwordInput = new EditText(activity);
        passwordInput.setHint(localeManager.getString(R.string.npres_second_password_password_hint));
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(passwordInput);

        // Only a registered account in a verify flow verifies; every other input dialog sets or
        // registers a password.
        final boolean verify = viewType == VIEW_TYPE_VERIFY && status == NXPSecondPasswordState.Registered;
        new AlertDialog.Builder(activity)
                .setTitle(localeManager.getString(verify ? R.string.npres_second_password_verify_title : R.string.npres_second_password_register_title))
                .setView(layout)
                .setPositiveButton(localeManager.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = passwordInput.getText().toString();
                        NXPSecondPasswordManager manager = NXPSecondPasswordManager.getInstance();
                        NPListener requestListener = new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                // Success reports Registered whatever the call was; a failure
                                // reports the status the handler began with.
                                NXPSecondPasswordState after = result.errorCode == NXToyErrorCode.SUCCESS.getCode()
                                        ? NXPSecondPasswordState.Registered : status;
                                answer(listener, result.errorCode, result.errorText, after);
                            }
                        };
                        if (verify) {
                            // The password is sent as typed, an empty one included; nothing checks
                            // it here.
                            manager.verifySecondPassword(password, requestListener);
                        } else if (withEmail) {
                            manager.registerSecondPassword(emailInput.getText().toString(), password, requestListener);
                        } else {
                            manager.setSecondPassword(password, requestListener);
                        }
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling runs the OnCancelListener below, so the cancel button and the
                        // back key both answer USER_CANCEL. The positive button dismisses instead
                        // and reports through the request listener.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(listener, NXToyErrorCode.USER_CANCEL.getCode(), "user cancel", status);
                    }
                })
                .show();
    }

    private void answer(NPListener listener, int errorCode, String errorText, NXPSecondPasswordState authStatus) {
        // The tag follows the flow, not the call made: a setup flow that sets a password after a
        // reset is tagged SetupSecondPassword, while a verify flow that does the same is tagged
        // VerifySecondPassword.
        int tag = viewType == VIEW_TYPE_VERIFY ? NXToyRequestTag.VerifySecondPassword.getValue() : NXToyRequestTag.SetupSecondPassword.getValue();
        // errorText fills both text fields of the result.
        NXToySecondPasswordResult result = new NXToySecondPasswordResult(errorCode, errorText, errorText, tag);
        result.result.authStatus = authStatus.getValue();
        // Without a listener the result is built and then dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
