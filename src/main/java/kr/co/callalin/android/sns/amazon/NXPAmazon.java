package kr.co.callalin.android.sns.amazon;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Amazon sign-in. NXPProviderManager builds this plugin only when Amazon's login SDK
 * (com.amazon.identity.auth.device) is on the class path; that SDK is not part of this build, so
 * every call answers CODE_NOT_SUPPORTED and the plugin is never connected.
 */
public class NXPAmazon extends NPAuthPlugin {
    public static final String SERVICE_NAME = "amazon";

    public NXPAmazon(Context context) {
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
        return NXToyLoginType.LoginTypeAmazon.getValue();
    }

    private void notSupported(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), SERVICE_NAME + " sign-in is not supported", null);
        }
    }
}
