package com.kakaogame;

import android.app.Activity;

/**
 * Stand-in for the Kakao game SDK's guild chat screens (com.kakaogame): the signed-in user agrees
 * and the chat tab opens; without a session both fail.
 */
public class KGKakaoGuildChat {
    public static void showGuildChatAgreementView(Activity activity, KGResultCallback<Boolean> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<Boolean>failure(-401, "not logged in"));
            return;
        }
        callback.onResult(KGResult.success(Boolean.TRUE));
    }

    public static void openKakaoTalkChattingTab(Activity activity, KGResultCallback<Void> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<Void>failure(-401, "not logged in"));
            return;
        }
        callback.onResult(KGResult.<Void>success(null));
    }
}
