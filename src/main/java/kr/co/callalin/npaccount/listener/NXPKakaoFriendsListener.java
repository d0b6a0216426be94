package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;

/**
 * Receives the result of a Kakao friends or invitable friends request.
 */
public interface NXPKakaoFriendsListener {
    void onResult(NXPKakaoFriendsResult result);
}
