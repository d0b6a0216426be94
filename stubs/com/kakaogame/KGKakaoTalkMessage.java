package com.kakaogame;

import android.app.Activity;

/**
 * Stand-in for the Kakao game SDK's message settings screen (com.kakaogame): the user leaves the
 * setting as it is, so the answer is the current permission.
 */
public class KGKakaoTalkMessage {
    public static void showAllowMessageSettingView(Activity activity, KGResultCallback<Boolean> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        if (player == null) {
            callback.onResult(KGResult.<Boolean>failure(-401, "not logged in"));
            return;
        }
        callback.onResult(KGResult.success(((KGKakaoProfile) player.getIdpProfile()).isAllowedMessage()));
    }
}
