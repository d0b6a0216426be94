/*
 * Two static entry points build their own dialogs and talk to the server through
 * NXToyRequestPostman, switching back to the UI thread for each answer. Backup is one request and
 * one dialog. Restore is a chain of code-entry view, validate request, confirmation dialog, and
 * migrate, which updates the session user and closes the code-entry dialog. The NPListener hears
 * the end of each flow, but a failed code check is shown in the view and does not call it.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuConfirmCodeView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Game data backup and restore by migration code, as the account menu links another device: the
 * backup asks the server for a code (createMGToken) and shows it; the restore takes a code in the
 * account menu's code-entry view, checks it (validateMGToken), asks to confirm and moves the
 * session to the account the code was made for (migration). Results are tagged DataBackup and
 * DataRestore.
 */
public class NXPDataMigration {

    /**
     * Only static methods; no instances are made.
     */
    private NXPDataMigration() {
    }

    public static void showDataBackup(final Activity activity, final String message, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), result -> NXActivityUtil.runOnUiThread(() -> {
            // The tag is set before the branch, so the listener sees DataBackup on both failure
            // and success.
            result.requestTag = NXToyRequestTag.DataBackup.getValue();
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            String code = ((NXToyCreateMGTokenResult) result).result.mgToken;
            // With a null or empty message the dialog shows only the code; otherwise the message,
            // a line break, then the code, for example "Your code" and "AB12" give two lines.
            new NXPAlertDialog.Builder(activity)
                    .setMessage(NXStringUtil.isNull(message) ? code : message + "\n" + code)
                    .setCancelable(false)
                    .setPositiveButton(NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm),
                            v -> listener.onResult(result))
                    .create()
                    .show();
        }));
    }

    public static void showDataRestore(final Activity activity, final String message, final NPListener listener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final Dialog dialog = new Dialog(activity, R.style.ToyDialogTheme);
        final NXPAccountMenuConfirmCodeView codeView = (NXPAccountMenuConfirmCodeView) LayoutInflater.from(activity)
                .inflate(R.layout.nxp_account_menu_confirm_code, null);
        // Invisible rather than gone, so the back button keeps its space in the layout but cannot
        // be tapped.
        codeView.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
        // Closing the code view is the only cancel path; it answers USER_CANCEL tagged
        // DataRestore.
        codeView.setCloseButtonClickListener(v -> {
            dialog.dismiss();
            listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), localeManager.getString(R.string.npres_cancel), "",
                    NXToyRequestTag.DataRestore.getValue()));
        });
        // One click listener serves the whole view; only the code button's id goes on, other
        // clicks are ignored.
        codeView.setOnClickListener(v -> {
            if (v.getId() != R.id.account_menu_link_other_device_code_btn) {
                return;
            }
            // Hides the previous attempt's error before the new code is checked.
            codeView.setErrorDescriptionVisibility(View.GONE);
            final String mgToken = codeView.getLinkCode();
            NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(mgToken), result -> NXActivityUtil.runOnUiThread(() -> {
                // A rejected code stays in the view as error text; the dialog stays open for
                // another try and the listener is not called.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    codeView.setErrorText(result.errorText);
                    return;
                }
                // The negative button has no action, so cancelling only closes this confirmation
                // and leaves the code view open.
                new NXPAlertDialog.Builder(activity)
                        .setMessage(NXStringUtil.isNull(message)
                                ? localeManager.getString(R.string.npres_account_menu_receive_link_other_device_check_desc) : message)
                        .setPositiveButton(localeManager.getString(R.string.confirm), confirm -> migrate(dialog, mgToken, listener))
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), null)
                        .create()
                        .show();
            }));
        });
        dialog.setContentView(codeView);
        // Not cancelable, so back and outside taps do nothing and every end of the flow goes
        // through the close button or migrate.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Runs only after the user confirms a code that passed validation.
     */
    private static void migrate(final Dialog dialog, String mgToken, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyMigrationRequest(mgToken), result -> NXActivityUtil.runOnUiThread(() -> {
            result.requestTag = NXToyRequestTag.DataRestore.getValue();
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyMigrationResult migrationResult = (NXToyMigrationResult) result;
                // The login type is taken from the current session, so only npsn and npToken come
                // from the migration answer.
                int loginType = NXToySessionManager.getInstance().getSession().getType();
                NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                        .setNpsn(migrationResult.result.npsn)
                        .setNpToken(migrationResult.result.npToken)
                        .setLoginType(loginType)
                        .build());
            }
            // The code-entry dialog closes and the listener is called on failure as well as
            // success, so a failed migration cannot be retried from here.
            dialog.dismiss();
            listener.onResult(result);
        }));
    }
}
