package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

/**
 * A view of the account menu: its buttons report to one listener, the close button to another.
 */
public interface NXPAccountMenuOnClickListener {
    /**
     * Gets the taps of every button except close; tell them apart by view id.
     */
    void setOnClickListener(View.OnClickListener onClickListener);

    /**
     * Gets the close button's taps only.
     */
    void setCloseButtonClickListener(View.OnClickListener onClickListener);
}
