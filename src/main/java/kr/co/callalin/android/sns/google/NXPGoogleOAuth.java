/*
 * Supplies the Google settings that the shared OAuth provider base class needs: a redirect URL
 * from the config with ":/" added, a client id from the config, an empty secret and a fixed token
 * endpoint. After the token exchange, fetchUserInfo calls the userinfo endpoint from the discovery
 * document on a background thread, passing the access token as a bearer token. It pairs the "sub"
 * value with the ID token and delivers the result once, on the UI thread.
 */
package kr.co.callalin.android.sns.google;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.callalin.android.sns.NXPOAuthProvider;

import net.openid.appauth.TokenResponse;

import okio.Okio;

public class NXPGoogleOAuth extends NXPOAuthProvider {
    /**
     * This is the "sub" field of the userinfo response, which is used as the provider user id.
     */
    private final String GOOGLE_SUB_KEY = "sub";

    public NXPGoogleOAuth(int providerType) {
        super(providerType, "https://accounts.google.com");
    }

    @Override
    protected String getRedirectUrl() {
        String redirectUrl = NXPApplicationConfigManager.getInstance().getGoogleRedirectUrl();
        // A blank setting returns "" rather than ":/". For example, a configured "scheme" gives
        // "scheme:/".
        if(NXStringUtil.isNullOrBlank(redirectUrl)) return "";
        return redirectUrl + ":/";
    }

    @Override
    protected String getClientID() {
        return NXPApplicationConfigManager.getInstance().getGoogleClientId();
    }

    /**
     * No client secret is sent for Google.
     */
    @Override
    protected String getSecretID() { return ""; }

    @Override
    protected String getTokenEndpoint() {
        return "https://oauth2.googleapis.com/token";
    }

    @Override
    protected void fetchUserInfo(final TokenResponse tokenResponse) {
        // With no listener nobody would receive the result, so no request is made.
        if(resultListener == null ) return;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The endpoint comes from the discovery document of the base class's
                    // authorizationRequest. Any exception from this lookup is caught below and
                    // reported as a failure.
                    String url = authorizationRequest.configuration.discoveryDoc.getUserinfoEndpoint().toString();
                    URL targetUrl = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) targetUrl.openConnection();
                    // The access token is sent in an Authorization bearer header, not in the URL.
                    urlConnection.setRequestProperty("Authorization", "Bearer " + tokenResponse.accessToken);
                    urlConnection.setInstanceFollowRedirects(false);
                    String body = Okio.buffer(Okio.source(urlConnection.getInputStream())).readString(Charset.forName("UTF-8"));
                    JsonObject userInfoData = NXJsonUtil.fromJsonString(body);
                    if (userInfoData == null) {
                        ToyLog.d("Failed to fetch userInfo");
                        onFailure("internal parsing error occurred.");
                        return;
                    }

                    // When the token response has no ID token, null is passed on instead of an
                    // empty array.
                    char[] idToken = tokenResponse.idToken != null ? tokenResponse.idToken.toCharArray() : null;
                    String userId = NXJsonUtil.getStringFromJsonObject(userInfoData, GOOGLE_SUB_KEY);
                    final NXPProviderAuthenticationInfo authInfo = new NXPProviderAuthenticationInfo(providerType, userId, idToken);
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is checked again because the listener may have been cleared
                            // before this UI-thread task runs. Clearing it afterwards stops a
                            // second delivery.
                            if(resultListener != null) {
                                resultListener.onSuccess(authInfo);
                                resultListener = null;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network, discovery and parse errors all end here with the same failure
                    // message.
                    ToyLog.d("Exception occurred while fetch userInfo : " + e.toString());
                    onFailure("internal parsing error occurred.");
                }
            }
        });
    }
}
