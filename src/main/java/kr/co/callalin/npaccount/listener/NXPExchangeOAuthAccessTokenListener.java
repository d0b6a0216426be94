/*
 * Callback interface that receives a single external access token string through onResult.
 */
package kr.co.callalin.npaccount.listener;

public interface NXPExchangeOAuthAccessTokenListener {
    void onResult(String externalAccessToken);
}
