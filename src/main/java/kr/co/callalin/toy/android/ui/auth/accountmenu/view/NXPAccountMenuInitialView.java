package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

/**
 * First screen of the account menu: link another device, link the account, sign out.
 */
public class NXPAccountMenuInitialView extends NXPAccountMenuBaseView {

    public NXPAccountMenuInitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] getButtonIds() {
        // Both link buttons are listened to. setLoginType hides one of them, so only one can be
        // tapped.
        return new int[]{R.id.account_menu_link_other_device_btn, R.id.account_menu_gcid_link_account_btn,
                R.id.account_menu_etc_link_account_btn, R.id.account_menu_sign_out_btn};
    }

    /**
     * A Game Center account links through the Game Center button, any other through the general one.
     */
    public void setLoginType(int loginType) {
        // Only LoginTypeGameCenter shows the gcid button; every other type, unknown ones included,
        // shows the etc button.
        boolean gameCenter = loginType == NXToyLoginType.LoginTypeGameCenter.getValue();
        findViewById(R.id.account_menu_gcid_link_account_btn).setVisibility(gameCenter ? View.VISIBLE : View.GONE);
        findViewById(R.id.account_menu_etc_link_account_btn).setVisibility(gameCenter ? View.GONE : View.VISIBLE);
    }
}
