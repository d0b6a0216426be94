/*
 * Screen that shows a single message string. Back and close are its only buttons, both wired by
 * the base view.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callalin.npaccount.R;

/**
 * Shows one message; only back and close act.
 */
public class NXPAccountMenuMessageView extends NXPAccountMenuBaseView {

    public NXPAccountMenuMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] getButtonIds() {
        // An empty array, so no button beyond back and close reports a click.
        return new int[0];
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.account_menu_message_text)).setText(message);
    }
}
