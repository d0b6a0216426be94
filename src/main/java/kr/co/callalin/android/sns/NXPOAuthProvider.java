/*
 * Runs a provider's web OAuth sign-in as a chain of asynchronous steps.
 * performAuthorizationRequest saves the activity and listener and fetches the issuer's discovery
 * document. startAuthorization then builds the code request and opens the browser, and the result
 * that NPActivityResultManager routes back reaches exchangeCode, whose tokens go to the subclass's
 * fetchUserInfo. The subclass supplies the redirect, client id, secret and token endpoint, and it
 * reports success through resultListener; each failure on the way goes through onFailure. The
 * listener, activity and request are held in fields that each new call replaces.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretPost;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * Web OAuth sign-in with a provider through AppAuth: the provider's discovery document (from its
 * issuer) gives the authorization endpoint, the browser runs the authorization, its code is
 * exchanged at the provider's token endpoint, and the subclass turns the tokens into the sign-in
 * credential with fetchUserInfo, answering through resultListener (or onFailure).
 */
public abstract class NXPOAuthProvider {
    /** Request code of the browser authorization, routed back through NPActivityResultManager. */
    public static final int RC_AUTHORIZATION = 9020;

    /**
     * Login type of the provider; here it only tags the failure log.
     */
    protected final int providerType;
    /**
     * Base URI whose discovery document names the authorization endpoint.
     */
    private final String issuer;
    /**
     * Set on each call; onFailure clears it, so a later failure finds nothing to report.
     */
    protected OAuthResultListener resultListener;
    /**
     * Used by onFailure to post the failure to the UI thread.
     */
    protected Activity currentActivity;
    /**
     * Kept from startAuthorization so exchangeCode can reuse its discovered authorization endpoint
     * and its code verifier; the token request must carry the same verifier the authorization was
     * built with.
     */
    protected AuthorizationRequest authorizationRequest;

    public NXPOAuthProvider(int providerType, String issuer) {
        this.providerType = providerType;
        this.issuer = issuer;
    }

    protected abstract String getRedirectUrl();

    protected abstract String getClientID();

    protected abstract String getSecretID();

    protected abstract String getTokenEndpoint();

    protected abstract void fetchUserInfo(TokenResponse tokenResponse);

    public void performAuthorizationRequest(final Activity activity, OAuthResultListener listener) {
        currentActivity = activity;
        resultListener = listener;

        // The discovery fetch is asynchronous, and the rest of the flow continues inside its
        // callback.
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(issuer), new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration, AuthorizationException ex) {
                if (configuration == null) {
                    // ex may be null, and then the message ends with nothing after the colon.
                    onFailure("failed to fetch the provider configuration: " + (ex != null ? ex.errorDescription : ""));
                    return;
                }
                startAuthorization(activity, configuration);
            }
        });
    }

    private void startAuthorization(final Activity activity, AuthorizationServiceConfiguration configuration) {
        // The redirect URI and client id here must match the ones exchangeCode sends, or the
        // provider rejects the code exchange.
        authorizationRequest = new AuthorizationRequest.Builder(configuration, getClientID(), ResponseTypeValues.CODE, Uri.parse(getRedirectUrl()))
                .setScope("openid email profile")
                .build();

        // One service per flow; it is disposed when the flow ends, either on a failed
        // authorization or once the token request answers.
        final AuthorizationService service = new AuthorizationService(activity);
        // The callback is registered before the browser starts, so the result routed for
        // RC_AUTHORIZATION has a receiver.
        NPActivityResultManager.getInstance().registerActivityResultCallback(RC_AUTHORIZATION, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // No intent data, or an intent without a response, counts as a failure; when it
                // carries no exception either, the message reads "canceled".
                AuthorizationResponse response = data != null ? AuthorizationResponse.fromIntent(data) : null;
                if (response == null) {
                    AuthorizationException ex = data != null ? AuthorizationException.fromIntent(data) : null;
                    service.dispose();
                    onFailure("authorization failed: " + (ex != null ? ex.errorDescription : "canceled"));
                    return;
                }
                exchangeCode(service, response);
            }
        });
        activity.startActivityForResult(service.getAuthorizationRequestIntent(authorizationRequest), RC_AUTHORIZATION);
    }

    /** The code is exchanged at the provider's own token endpoint, with its secret when it has one. */
    private void exchangeCode(final AuthorizationService service, AuthorizationResponse response) {
        // Only the endpoint from getTokenEndpoint is used for the exchange; the token endpoint
        // from discovery is replaced.
        AuthorizationServiceConfiguration tokenConfiguration = new AuthorizationServiceConfiguration(
                authorizationRequest.configuration.authorizationEndpoint, Uri.parse(getTokenEndpoint()));
        TokenRequest tokenRequest = new TokenRequest.Builder(tokenConfiguration, getClientID())
                .setAuthorizationCode(response.authorizationCode)
                .setRedirectUri(Uri.parse(getRedirectUrl()))
                .setCodeVerifier(authorizationRequest.codeVerifier)
                .build();

        AuthorizationService.TokenResponseCallback callback = new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
                // Disposed before branching, so both outcomes release the service.
                service.dispose();
                if (tokenResponse == null) {
                    onFailure("token exchange failed: " + (ex != null ? ex.errorDescription : ""));
                    return;
                }
                // From here the subclass owns the result: it must call resultListener.onSuccess,
                // or onFailure.
                fetchUserInfo(tokenResponse);
            }
        };

        // A non-empty secret is sent in the POST body through ClientSecretPost; otherwise
        // AppAuth's default client authentication is used.
        String secret = getSecretID();
        if (NXStringUtil.isNotEmpty(secret)) {
            service.performTokenRequest(tokenRequest, new ClientSecretPost(secret), callback);
        } else {
            service.performTokenRequest(tokenRequest, callback);
        }
    }

    /** Reports the failure once, on the UI thread, and clears the listener. */
    protected void onFailure(final String errorMessage) {
        ToyLog.d("OAuth failure (" + providerType + "): " + errorMessage);
        // Read once, so the choice of thread below rests on a single value.
        Activity activity = currentActivity;
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                OAuthResultListener listener = resultListener;
                resultListener = null;
                if (listener != null) {
                    listener.onFailure(errorMessage);
                }
            }
        };
        // Without an activity the listener is called on the current thread, which may be a
        // background one.
        if (activity != null) {
            activity.runOnUiThread(dispatch);
        } else {
            dispatch.run();
        }
    }

    public interface OAuthResultListener {
        void onSuccess(NXPProviderAuthenticationInfo authenticationInfo);

        void onFailure(String errorMessage);
    }
}
