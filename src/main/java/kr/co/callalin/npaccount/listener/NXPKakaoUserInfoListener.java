package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;

/**
 * Receives the result of a Kakao user info request.
 */
public interface NXPKakaoUserInfoListener {
    void onResult(NXPKakaoUserInfoResult result);
}
