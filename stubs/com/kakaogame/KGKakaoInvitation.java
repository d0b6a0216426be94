package com.kakaogame;

import java.util.Map;

/**
 * Stand-in for the Kakao game SDK's invitations (com.kakaogame). The stand-in's player has nobody
 * to invite: every page is empty, and a message reaches nobody (7202, not a KakaoTalk user).
 */
public class KGKakaoInvitation {
    public static void loadInvitableFriendProfiles(int type, int offset, int limit, KGResultCallback<KGKakaoProfile.KGKakaoFriendsResponse> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<KGKakaoProfile.KGKakaoFriendsResponse>failure(-401, "not logged in"));
            return;
        }
        callback.onResult(KGResult.success(KGKakaoProfile.emptyPage()));
    }

    public static void sendInviteMessage(int type, KGKakaoProfile profile, String templateId, Map<String, String> args, KGResultCallback<Void> callback) {
        callback.onResult(KGResult.<Void>failure(7202, "not a KakaoTalk user"));
    }
}
