/*
 * Wraps a listener to inspect a result for the banned-user error code and, when the common
 * preference enables the ban dialog, show a confirmation dialog before passing the result on.
 * onResult picks the path, and dispatchResult delivers to whichever callback the chosen
 * constructor stored. After delivering, it clears the stored activity and callbacks, so the
 * handler keeps no reference to them.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPBanUserHandler implements NPListener {
    private Activity activity;
    private NPListener npListener;
    private NXPBanUserCallback banUserCallback;

    public NXPBanUserHandler(Activity activity, NPListener npListener) {
        this.activity = activity;
        this.npListener = npListener;
        banUserCallback = null;
    }

    public NXPBanUserHandler(Activity activity, NXPBanUserCallback callback) {
        this.activity = activity;
        npListener = null;
        banUserCallback = callback;
    }

    @Override
    public void onResult(final NXToyResult result) {
        boolean isBannedUser;

        // Only the AUTH_BANNED_USER code counts as banned; every other code, success included,
        // takes the non-banned path.
        if (result.errorCode == NXToyErrorCode.AUTH_BANNED_USER.getCode()) {
            isBannedUser = true;

        } else {
            isBannedUser = false;
        }

        boolean useBanDialog = NXToyCommonPreferenceController.getInstance().useBanDialog();
        // The popup shows only when both flags are true, and closing it dispatches with true,
        // true. Otherwise the actual flags pass straight through; for example, a banned user with
        // the dialog disabled yields isBannedUser true and useBanDialog false.
        if (isBannedUser && useBanDialog) {
            showConfirmPopup(activity, result.errorText + "(" + result.errorCode + ")", () -> dispatchResult(true, true, result));
        } else {
            dispatchResult(isBannedUser, useBanDialog, result);
        }
    }

    private void dispatchResult(boolean isBannedUser, boolean useBanDialog, NXToyResult result) {
        // Drops the activity reference before delivering so the finished handler does not keep it
        // alive.
        activity = null;

        // Each callback is copied to a local and its field cleared before the call, so this
        // handler invokes it at most once; each constructor leaves one of the two fields null.
        NXPBanUserCallback callback = banUserCallback;
        banUserCallback = null;
        if (callback != null) {
            callback.onHandled(isBannedUser, useBanDialog, result);
        }

        NPListener listener = npListener;
        npListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void showConfirmPopup(final Activity activity, final String text, final PopupCallback popupCallback) {
        // The check and dialog run on the UI thread; if the activity is no longer running,
        // onDismiss fires at once so the result is still dispatched without a dialog.
        activity.runOnUiThread(() -> {
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                if (popupCallback != null) {
                    popupCallback.onDismiss();
                }

                return;
            }

            // The confirm button label comes from the locale manager's string for
            // R.string.confirm.
            final String confirmTxt = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm);

            new NXPAlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(confirmTxt, view -> {
                        if (popupCallback != null) {
                            popupCallback.onDismiss();
                        }
                    })
                    .setOnCancelListener(dialog -> {
                        if (popupCallback != null) {
                            popupCallback.onDismiss();
                        }
                    })
                    .show();
        });
    }

    /**
     * Receives the ban decision and the preference value together with the original result.
     */
    public interface NXPBanUserCallback {
        void onHandled(boolean isBannedUser, boolean useBanDialog, NXToyResult result);
    }

    interface PopupCallback {
        void onDismiss();
    }
}
