/*
 * Lets the user enter a code from another device and move the account to this device. Submitting
 * first checks the code with NXToyValidateMGTokenRequest. A successful check shows a confirmation
 * alert, and confirming sends NXToyMigrationForGcidRequest with the code and the session's gcid.
 * On migration success the session is updated with the returned npsn and token as a Game Center
 * login. Whether or not it succeeded, the result then goes to the dialog's listener and the dialog
 * closes. Back returns to NXPAccountMenuLinkState.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationForGcidRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuConfirmCodeView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * 확인코드 입력 view
 */

public class NXPAccountMenuConfirmCodeState implements NXPAccountMenuState {

    /**
     * Stored in createView and used by the migration callback to report the result and close.
     */
    private NXPAccountMenuDialog dialog;
    private NXPAccountMenuConfirmCodeView confirmCodeView;

    @Override
    public View createView(NXPAccountMenuDialog dialog) {
        this.dialog = dialog;
        final Activity activity = dialog.getActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        confirmCodeView = (NXPAccountMenuConfirmCodeView) inflater.inflate(R.layout.nxp_account_menu_confirm_code, null);

        confirmCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                } else if (id == R.id.account_menu_link_other_device_code_btn) {
                    // Any earlier error is hidden before each submission; a failed check shows the
                    // server's errorText again.
                    confirmCodeView.setErrorDescriptionVisibility(View.GONE);

                    String code = confirmCodeView.getLinkCode();
                    // The code is sent as entered; this state does no local check on it.
                    validateMGTokenForGcid(activity, code);
                }

            }
        });

        return confirmCodeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        confirmCodeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuLinkState());
    }

    private void validateMGTokenForGcid(final Activity activity, final String mgToken) {

        NXToyRequestListener onValidateMGTokenResponseListener = new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                // Only an errorCode of 0 counts as valid; any other code keeps the user on this
                // view with the error text.
                if (result.errorCode == 0) {
                    showConfirmDialog(activity, mgToken);
                } else {
                    confirmCodeView.setErrorText(result.errorText);
                }
            }
        };

        NXToyValidateMGTokenRequest request = new NXToyValidateMGTokenRequest(mgToken);
        NXToyRequestPostman.getInstance().postRequest(request, onValidateMGTokenResponseListener);
    }

    private void showConfirmDialog(final Activity activity, final String mgToken) {

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        // Posting to the UI thread lets the alert be built from inside the request callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

                String contentString = localeManager.getString(R.string.npres_account_menu_receive_link_other_device_check_desc);
                String confirmString = localeManager.getString(R.string.confirm);
                String cancelString = localeManager.getString(R.string.npres_cancel);

                builder.setMessage(contentString);
                builder.setPositiveButton(confirmString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        migrationForGcid(mgToken);
                    }
                });
                // Cancel does nothing further: no migration request is sent and this view stays as
                // it is.
                builder.setNegativeButton(cancelString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                builder.create().show();
            }
        });
    }

    private void migrationForGcid(String mgToken) {
        final NXToySessionManager sessionManager = NXToySessionManager.getInstance();

        NXToyRequestListener requestListener = new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {

                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The cast relies on a successful migration response being an
                    // NXToyMigrationForGcidResult.
                    NXToyMigrationForGcidResult migrationForGcidResult = (NXToyMigrationForGcidResult)result;

                    // The session is switched to the returned npsn and token and marked as a Game
                    // Center login.
                    NXPUpdatedUser updatedUser = new NXPUpdatedUser.Builder()
                            .setNpsn(migrationForGcidResult.result.npsn)
                            .setNpToken(migrationForGcidResult.result.npToken)
                            .setLoginType(NXToyLoginType.LoginTypeGameCenter.getValue())
                            .build();

                    sessionManager.onUpdateUser(updatedUser);
                }


                // Runs after both success and failure, so when a dialog is set the caller gets the
                // migration result and the menu closes.
                if (dialog != null) {
                    dialog.getToyResultListener().onResult(result);
                    dialog.dismiss();
                }
            }
        };

        // The gcid is read from the session at the moment the request is built.
        NXToyMigrationForGcidRequest request = new NXToyMigrationForGcidRequest(mgToken, sessionManager.getSession().getGcId());
        NXToyRequestPostman.getInstance().postRequest(request, requestListener);
    }
}
