/*
 * Web dialog for recovering an account ID or password. newInstance stores the session and search
 * type, and createView builds the parent web view, then runs the ID or PW setup chosen by that
 * type.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.npaccount.R;

public class NPNXComSearchIDPWDialog extends NPNXComWebDialog {
    public static final String TAG = "NPNXComSearchIDPWDialog";
    public static final String KEY_SEARCH_TYPE = "searchType";
    public static final int CODE_SEARCH_TYPE_ID = 0;
    public static final int CODE_SEARCH_TYPE_PW = 1;


    public static NPNXComSearchIDPWDialog newInstance(Activity activity, String session, int searchType) {
        NPNXComSearchIDPWDialog dialog = new NPNXComSearchIDPWDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_SEARCH_TYPE, searchType);
        args.putString("session", session);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        View createdView = super.createView();

        // A missing search type falls back to ID search; a value other than 0 or 1 runs neither
        // setup.
        int searchType = getArguments().getInt(KEY_SEARCH_TYPE, CODE_SEARCH_TYPE_ID);
        if (searchType == CODE_SEARCH_TYPE_ID) {
            initSearchID();
        } else if (searchType == CODE_SEARCH_TYPE_PW) {
            initSearchPW();
        }

        return createdView;
    }

    @Override
    public String loadingMessage() {
        return getString(R.string.progress_loading);
    }
}
