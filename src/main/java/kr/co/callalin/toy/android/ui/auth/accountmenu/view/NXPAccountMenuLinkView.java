package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.callalin.npaccount.R;

/**
 * Link screen: give a code to another device or enter one received from it.
 */
public class NXPAccountMenuLinkView extends NXPAccountMenuBaseView {

    public NXPAccountMenuLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] getButtonIds() {
        // Give a code, or enter a received one; the state's listener tells them apart by id.
        return new int[]{R.id.account_menu_select_link_other_device_code_btn,
                R.id.account_menu_select_receive_code_link_other_device_btn};
    }
}
