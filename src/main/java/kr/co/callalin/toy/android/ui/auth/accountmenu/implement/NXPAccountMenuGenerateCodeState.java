/*
 * Shows a migration code given by the caller so the user can enter it on another device. The code
 * is fixed at construction and written into the inflated view in createView. The back button, like
 * the back key, returns to NXPAccountMenuSelectPlatformState; no other click is handled.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuGenerateCodeView;

/**
 * 확인코드 생성 View
 */

public class NXPAccountMenuGenerateCodeState implements NXPAccountMenuState {

    /**
     * Shown as given; this state passes a null or empty code to the view unchanged.
     */
    String migrationCode;
    NXPAccountMenuGenerateCodeView generateCodeView;

    public NXPAccountMenuGenerateCodeState(String migrationCode) {
        this.migrationCode = migrationCode;
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        Activity activity = dialog.getActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        generateCodeView = (NXPAccountMenuGenerateCodeView) inflater.inflate(R.layout.nxp_account_menu_generate_code, null);
        generateCodeView.setMigrationCode(migrationCode);

        generateCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                }
            }
        });

        return generateCodeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        // Needs createView to have run, since generateCodeView is set there.
        generateCodeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        // A fresh select-platform state is created on each back press, so this state and its view
        // are not reused.
        dialog.changeState(new NXPAccountMenuSelectPlatformState());
    }
}
