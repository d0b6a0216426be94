package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A Kakao user as Gson reads it; NXPKakaoFriendInfo extends it with the friend's game meta list.
 */
public class NXPKakaoUserInfo extends NXClassInfo {
    // The fields NXPKakao's bundles carry for a user (KEY_ID, KEY_MEMBER_KEY, KEY_PERSON_NAME, ...).
    public String playerId;
    public String memberKey;
    public String nickname;
    public String profileImageUrl;
    public String thumbnailImageUrl;
    /**
     * Gson leaves primitives at false and 0 when the JSON lacks them, so missing counts read as
     * zero.
     */
    public boolean isAllowedMessage;
    public int remainingInviteCount;
    public int remainingGroupMessageCount;
}
