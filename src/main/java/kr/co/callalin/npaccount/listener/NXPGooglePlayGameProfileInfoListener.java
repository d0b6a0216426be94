/*
 * Callback interface that also receives an NXPGetGooglePlayerInfoResult through its single
 * onResult method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;

public interface NXPGooglePlayGameProfileInfoListener {
    void onResult(NXPGetGooglePlayerInfoResult result);
}
