package kr.co.callalin.android.sns.twitter;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Twitter sign-in. NXPProviderManager builds this plugin only when the Twitter SDK (twitter4j) is
 * on the class path, and nothing here configures it (no consumer key or secret), so every call
 * answers CODE_NOT_SUPPORTED and the plugin is never connected.
 */
public class NPTwitter extends NPAuthPlugin {
    public static final String SERVICE_NAME = "twitter";

    public NPTwitter(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        notSupported(listener);
    }

    /** Nothing is signed in, so there is nothing to sign out of. */
    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        notSupported(listener);
    }

    @Override
    public void getFriends(Context context, boolean isFirst, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), SERVICE_NAME + " sign-in is not supported", false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        notSupported(listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        notSupported(listener);
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeTwitter.getValue();
    }

    private void notSupported(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), SERVICE_NAME + " sign-in is not supported", null);
        }
    }
}
