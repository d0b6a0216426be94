package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;

/**
 * One screen of the account menu dialog: it builds its view for the dialog, routes the close
 * button to the dialog's listener and decides where the back key goes.
 */
public interface NXPAccountMenuState {
    /**
     * The view is returned for the dialog to show.
     */
    View createView(NXPAccountMenuDialog dialog);

    void setCloseButtonClickListener(View.OnClickListener closeButtonListener);

    /**
     * The dialog hands its back key to the current state.
     */
    void onBackPressed(NXPAccountMenuDialog dialog);
}
