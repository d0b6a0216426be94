package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The Nexon member sign-in: the player types an id and a password, which go back to the
 * listener as the provider's credential. Sign-up and the searches go to the event handler.
 */
public class NXPNXComSignInDialog extends NPDialogBase {
    private static final String KEY_CACHED_ID = "cachedId";
    private static final String KEY_SUPPORT_SIGN_UP = "supportSignUp";

    private NXPNexonComEventDelegate eventHandler;
    private NXPProviderAuthenticationListener resultListener;

    public static NXPNXComSignInDialog newInstance(Activity activity, String cachedId, boolean supportSignUp) {
        NXPNXComSignInDialog dialog = new NXPNXComSignInDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_CACHED_ID, cachedId);
        args.putBoolean(KEY_SUPPORT_SIGN_UP, supportSignUp);
        dialog.setArguments(args);
        return dialog;
    }

    public void setEventHandler(NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        final NXPNexonLoginView loginView = (NXPNexonLoginView) LayoutInflater.from(getActivity())
                .inflate(R.layout.nxp_nexon_login_view, null);
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        loginView.setTitle(localeManager.getString(R.string.nplogin_type_nexon_btn));
        String cachedId = getArguments().getString(KEY_CACHED_ID);
        if (cachedId != null) {
            loginView.setIdText(cachedId);
        }
        loginView.setTPALoginVisibility(View.GONE);
        loginView.setSignUpVisibility(getArguments().getBoolean(KEY_SUPPORT_SIGN_UP, true) ? View.VISIBLE : View.GONE);
        loginView.setOnCloseButtonClickListener(v -> finish(null,
                new NXPAuthError(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled", "")));
        loginView.setLoginButton(localeManager.getString(R.string.nplogin_login), v -> {
            String id = loginView.getIdText();
            char[] password = loginView.getPasswordText().toCharArray();
            loginView.clearPasswordText();
            finish(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password), null);
        });
        loginView.setSignUpButton(localeManager.getString(R.string.nplogin_join), v -> {
            if (eventHandler != null) {
                eventHandler.onSignUpNXCom(getActivity(), null);
            }
        });
        loginView.setSearchIdButton(localeManager.getString(R.string.nplogin_search_id), v -> {
            if (eventHandler != null) {
                eventHandler.onSearchID(getActivity());
            }
        });
        loginView.setSearchPwButton(localeManager.getString(R.string.nplogin_search_pw), v -> {
            if (eventHandler != null) {
                eventHandler.onSearchPassword(getActivity());
            }
        });
        return loginView;
    }

    @Override
    public void onBackPressed() {
        finish(null, new NXPAuthError(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled", ""));
    }

    private void finish(NXPProviderAuthenticationInfo info, NXPAuthError error) {
        NXPProviderAuthenticationListener listener = resultListener;
        resultListener = null;
        dismiss();
        if (listener == null) {
            return;
        }
        if (info != null) {
            listener.onSuccess(info);
        } else {
            listener.onFailure(error);
        }
    }
}
