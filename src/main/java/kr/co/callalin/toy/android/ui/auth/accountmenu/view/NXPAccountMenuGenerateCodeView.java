/*
 * Screen that puts a given migration code into its text view for the other device to enter. It has
 * only the back and close buttons that the base view wires.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callalin.npaccount.R;

/**
 * Shows the code that the other device enters.
 */
public class NXPAccountMenuGenerateCodeView extends NXPAccountMenuBaseView {

    public NXPAccountMenuGenerateCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] getButtonIds() {
        // No extra buttons, so only back and close get listeners.
        return new int[0];
    }

    public void setMigrationCode(String migrationCode) {
        ((TextView) findViewById(R.id.account_menu_link_other_device_code_text)).setText(migrationCode);
    }
}
