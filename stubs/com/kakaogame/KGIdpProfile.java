package com.kakaogame;

/**
 * Stand-in for the Kakao game SDK's identity-provider profile (com.kakaogame). A refresh answers
 * with the signed-in player's profile, or 4010 (session no longer valid) without a session.
 */
public class KGIdpProfile {
    public static void refreshLocalIdpProfile(KGResultCallback<KGIdpProfile> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<KGIdpProfile>failure(4010, "session is not valid"));
            return;
        }
        callback.onResult(KGResult.success(player.getIdpProfile()));
    }
}
