/*
 * Supplies the Facebook settings that the shared OAuth provider base class needs, and turns a
 * finished token exchange into an authentication result. The redirect URL is built from the
 * configured server URL and client id, the app id is read from the manifest meta-data, and the
 * token endpoint is a fixed Graph URL. After the exchange, fetchUserInfo calls the Graph API on a
 * background thread and reads token_for_business. It then posts the result to resultListener on
 * the UI thread and clears the listener.
 */
package kr.co.callalin.android.sns.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.callalin.android.sns.NXPOAuthProvider;

import net.openid.appauth.TokenResponse;

import okio.Okio;

public class NXPFacebookOAuth extends NXPOAuthProvider {
    public NXPFacebookOAuth(int providerType) {
        super(providerType, "https://www.facebook.com/");
    }

    @Override
    protected String getRedirectUrl() {
        String gameId = NXPApplicationConfigManager.getInstance().getClientId();
        NXPApplicationConfigManager manager = NXPApplicationConfigManager.getInstance();
        // With server URL S and client id G, the result is S + "/auth/callback/facebook/v2/" + G +
        // ".nx".
        return manager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt) +
                "/auth/callback/facebook/v2/" +
                gameId +
                ".nx";
    }

    @Override
    protected String getClientID() {
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        String appId = "";
        try {
            // GET_META_DATA is needed, or metaData is not filled in and the app id cannot be read.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            appId = bundle.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure the method falls through and returns the empty string it started
            // with.
            ToyLog.d("failed Get Facebook AppID. exception:" + e.toString());
        }

        return appId;
    }

    @Override
    protected String getSecretID() {
        // No client secret is sent for Facebook, so an empty string is returned.
        return "";
    }

    @Override
    protected String getTokenEndpoint() {
        return "https://graph.facebook.com/oauth/access_token";
    }

    @Override
    protected void fetchUserInfo(final TokenResponse tokenResponse) {
        // With no listener nobody would receive the result, so no request is made.
        if(resultListener == null) return;
        // A new single-thread executor per call keeps the blocking HTTP request off the calling
        // thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The access token goes in the query string, and only the token_for_business
                    // field is requested.
                    String url = "https://graph.facebook.com/v2.11/me?fields=token_for_business&access_token=" + tokenResponse.accessToken;
                    URL targetUrl = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) targetUrl.openConnection();
                    urlConnection.setInstanceFollowRedirects(false);
                    // The whole response body is read into memory and decoded as UTF-8.
                    String body = Okio.buffer(Okio.source(urlConnection.getInputStream())).readString(Charset.forName("UTF-8"));
                    JsonObject userInfoData = NXJsonUtil.fromJsonString(body);
                    if (userInfoData == null) {
                        ToyLog.d("Failed to fetch userInfo");
                        onFailure("internal parsing error occurred.");
                        return;
                    }

                    // If the field is absent, get returns null and getAsString throws, which the
                    // catch below reports as a failure.
                    String token = userInfoData.get("token_for_business").getAsString();
                    final NXPProviderAuthenticationInfo authInfo = new NXPProviderAuthenticationInfo(providerType, tokenResponse.accessToken, null, null, token);
                    // The listener is called on the activity's UI thread, not on the executor
                    // thread.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is checked again because the listener may have been cleared
                            // between submitting the task and this callback.
                            if(resultListener != null) {
                                resultListener.onSuccess(authInfo);
                                resultListener = null;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network errors, parse errors and a missing field all end here with the same
                    // failure message.
                    ToyLog.d("Exception occurred while fetch userInfo : " + e.toString());
                    onFailure("internal parsing error occurred.");
                }
            }
        });
    }
}
