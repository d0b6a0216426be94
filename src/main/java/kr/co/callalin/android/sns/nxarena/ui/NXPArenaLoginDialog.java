package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The Arena sign-in: an e-mail and a password, answered in a bundle (KEY_EMAIL_ID,
 * KEY_PASSWORD). Sign-up opens the Arena sign-up page.
 */
public class NXPArenaLoginDialog extends NPDialogBase {
    public static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String KEY_EXTRA_DATA = "extraData";

    private NPAuthListener resultListener;

    public static NXPArenaLoginDialog newInstance(Activity activity, String extraData) {
        NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_EXTRA_DATA, extraData);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        final NXPNexonLoginView loginView = (NXPNexonLoginView) LayoutInflater.from(getActivity())
                .inflate(R.layout.nxp_nexon_login_view, null);
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        loginView.setTitle(localeManager.getString(R.string.np_email_login_title));
        loginView.setOnCloseButtonClickListener(v -> finish(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled", null));
        loginView.setLoginButton(localeManager.getString(R.string.nplogin_login), v -> {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_EMAIL_ID, loginView.getIdText());
            bundle.putString(KEY_PASSWORD, loginView.getPasswordText());
            loginView.clearPasswordText();
            finish(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
        loginView.setSignUpButton(localeManager.getString(R.string.nplogin_join),
                v -> NXPArenaUtil.showWeb(getActivity(), NXPArenaUtil.getSignUpURL()));
        loginView.setSearchIdButton("", null);
        loginView.setSearchPwButton("", null);
        return loginView;
    }

    @Override
    public void onBackPressed() {
        finish(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled", null);
    }

    private void finish(int code, String message, Bundle bundle) {
        NPAuthListener listener = resultListener;
        resultListener = null;
        dismiss();
        if (listener != null) {
            listener.onResult(code, message, bundle);
        }
    }
}
