package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

/**
 * A sign-in provider whose SDK or screens are not part of this build: its sign-in and the calls
 * that need a signed-in account answer CODE_NOT_SUPPORTED, it is never connected, and signing out
 * succeeds at once.
 */
public abstract class NXPUnsupportedAuthPlugin extends NPAuthPlugin {
    private final String serviceName;
    private final int providerCode;

    /**
     * serviceName goes into every not-supported message. providerCode is the key this plugin is
     * filed under.
     */
    protected NXPUnsupportedAuthPlugin(Context context, String serviceName, int providerCode) {
        super(context);
        this.serviceName = serviceName;
        this.providerCode = providerCode;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        notSupported(listener);
    }

    /** Nothing is signed in, so there is nothing to sign out of. */
    @Override
    public void logout(Context context, NPAuthListener listener) {
        // A null listener is ignored here and in every other call of this class.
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
            // The friends listener takes an extra flag, passed as false, and no list.
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), serviceName + " sign-in is not supported", false, null);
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
        return serviceName;
    }

    @Override
    public int getProviderCode() {
        return providerCode;
    }

    /**
     * Shared by sign-in, user info, access token and the connection check.
     */
    private void notSupported(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), serviceName + " sign-in is not supported", null);
        }
    }
}
