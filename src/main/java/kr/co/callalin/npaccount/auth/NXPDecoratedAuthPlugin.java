/*
 * Wraps an NPAuthPlugin so it can act as NXPSignIn and NXPOAuth, and adds an OTP step after
 * sign-in. The NPAuthPlugin methods forward to the wrapped plugin. refreshAccessToken and signIn
 * forward only when the wrapped plugin implements the matching interface; otherwise they report
 * CODE_NOT_SUPPORTED through the given callback or listener. A successful provider sign-in does
 * not reach the caller directly: the authentication info and the caller's listener go to the
 * OtpProvider instead.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.toy.android.ui.auth.otp.OtpProvider;

public class NXPDecoratedAuthPlugin extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

    private NPAuthPlugin authPlugin;
    private OtpProvider otpProvider;

    public NXPDecoratedAuthPlugin(Context applicationContext, NPAuthPlugin authPlugin, OtpProvider otpProvider) {
        // The superclass gets the context, but every forwarded call uses the wrapped plugin, so
        // isConnected, getServiceName and getProviderCode reflect authPlugin and not this wrapper.
        super(applicationContext);
        this.authPlugin = authPlugin;
        this.otpProvider = otpProvider;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        authPlugin.login(activity, listener);
    }

    @Override
    public void getUserInfo(Context applicationContext, NPAuthListener listener) {
        authPlugin.getUserInfo(applicationContext, listener);
    }

    @Override
    public void logout(Context applicationContext, NPAuthListener listener) {
        authPlugin.logout(applicationContext, listener);
    }

    @Override
    public void getFriends(Context applicationContext, boolean isReload, NPAuthFriendsListener listener) {
        authPlugin.getFriends(applicationContext, isReload, listener);
    }

    @Override
    public void getAccessToken(Context applicationContext, NPAuthListener listener) {
        authPlugin.getAccessToken(applicationContext, listener);
    }

    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        authPlugin.isConnect(applicationContext, listener);
    }

    @Override
    public boolean isConnected() {
        return authPlugin.isConnected();
    }

    @Override
    public String getServiceName() {
        return authPlugin.getServiceName();
    }

    @Override
    public int getProviderCode() {
        return authPlugin.getProviderCode();
    }

    @Override
    public void refreshAccessToken(Context applicationContext, NXPOAuth.RefreshAccessTokenCallback callback) {
        // When the wrapped plugin lacks NXPOAuth, the callback receives the failure synchronously,
        // before this method returns.
        if (authPlugin instanceof NXPOAuth) {
            ((NXPOAuth) authPlugin).refreshAccessToken(applicationContext, callback);
        } else {
            callback.onFailure(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(),
                    "Does not implements NXPOAuth", "");
        }
    }

    @Override
    public void signIn(final Activity activity, final NXPProviderAuthenticationListener listener) {

        if (!(authPlugin instanceof NXPSignIn)) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(),
                    "Does not implements NXPSignIn", ""));
            return;
        }

        ((NXPSignIn) authPlugin).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo authenticationInfo) {
                // Only this inner listener hears the provider's success. The caller's listener is
                // handed to otpProvider, so whether and when it hears success depends on the OTP
                // step.
                otpProvider.authenticateWithOtp(activity, authenticationInfo, listener);
            }

            @Override
            public void onFailure(NXPAuthError nxpAuthError) {
                // Provider failures skip the OTP step and reach the caller unchanged.
                listener.onFailure(nxpAuthError);
            }
        });
    }
}
