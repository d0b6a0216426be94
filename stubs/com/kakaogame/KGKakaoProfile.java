package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kakao game SDK's Kakao profile (com.kakaogame): the fields the SDK's callers read. */
public class KGKakaoProfile extends KGIdpProfile {
    private final String memberKey;
    String nickname;
    boolean allowedMessage = true;

    KGKakaoProfile(String memberKey, String nickname) {
        this.memberKey = memberKey;
        this.nickname = nickname;
    }

    public String getMemberKey() {
        return memberKey;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Both image URLs are always empty and both remaining counts always zero in this stub, whereas
     * the Kakao SDK returns the values loaded for the profile.
     */
    public String getProfileImageUrl() {
        return "";
    }

    public String getThumbnailImageUrl() {
        return "";
    }

    public boolean isAllowedMessage() {
        return allowedMessage;
    }

    public int getRemainingInviteCount() {
        return 0;
    }

    public int getRemainingGroupMessageCount() {
        return 0;
    }

    /** A page of friends and the count over all pages. */
    public static class KGKakaoFriendsResponse {
        private final List<KGKakaoProfile> friendList;
        private final int totalCount;

        KGKakaoFriendsResponse(List<KGKakaoProfile> friendList, int totalCount) {
            this.friendList = friendList;
            this.totalCount = totalCount;
        }

        public List<KGKakaoProfile> getFriendList() {
            return friendList;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    static KGKakaoFriendsResponse emptyPage() {
        return new KGKakaoFriendsResponse(new ArrayList<KGKakaoProfile>(), 0);
    }
}
