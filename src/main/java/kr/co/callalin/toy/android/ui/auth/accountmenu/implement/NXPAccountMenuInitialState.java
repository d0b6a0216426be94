/*
 * Builds the first screen of the account menu dialog and routes its buttons. Linking another
 * device and the two link-account buttons each move the dialog to a new state object. Sign-out
 * calls logout on the account instance. createView must run before any other member is used,
 * because it inflates the view and stores the dialog, its activity and its result listener in
 * fields that the logout callback reads later. When logout reports back, the result goes to the
 * dialog's listener and then the dialog is dismissed, both on the UI thread.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuInitialView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuInitialState implements NXPAccountMenuState {
    private Activity activity;
    private NPListener listener;
    /**
     * Logout callback. It may arrive off the main thread, so it moves to the UI thread before
     * touching the listener or the dialog. It depends on createView having set activity, listener
     * and accountMenuDialog.
     */
    private NPListener accountMenuListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The caller's listener gets the result before the dialog closes.
                    listener.onResult(result);
                    accountMenuDialog.dismiss();
                }
            });
        }
    };
    private NXPAccountMenuInitialView initialView;
    private NXPAccountMenuDialog accountMenuDialog;

    @Override
    public View createView(final NXPAccountMenuDialog accountMenuDialog) {
        final NXPAccountMenuDialog dialog = accountMenuDialog;
        Activity activity = dialog.getActivity();
        Context context = activity.getApplicationContext();
        this.accountMenuDialog = dialog;
        this.listener = dialog.getToyResultListener();
        this.activity = activity;

        initialView = (NXPAccountMenuInitialView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nxp_account_menu_inital, null);
        // This is the root screen of the menu, so its back button is hidden. INVISIBLE rather than
        // GONE keeps the button's space in the layout.
        initialView.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);

        final NPAccount account = NPAccount.getInstance(activity);
        initialView.setLoginType(account.getLoginType());
        initialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.account_menu_link_other_device_btn) {
                    // Every transition builds a fresh state instance, so no view or field is
                    // carried over from an earlier visit.
                    dialog.changeState(new NXPAccountMenuLinkState());
                } else if (id == R.id.account_menu_gcid_link_account_btn
                        || id == R.id.account_menu_etc_link_account_btn) {
                    dialog.changeState(new NXPAccountMenuChangeState());
                } else if (id == R.id.account_menu_sign_out_btn) {
                    account.logout(accountMenuListener);
                }

            }
        });

        return initialView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener closeButtonListener) {
        initialView.setCloseButtonClickListener(closeButtonListener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        // On the root screen, back closes the whole menu instead of moving to another state.
        dialog.dismissDialog();
    }
}
