package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;

/**
 * Receives the result of a Kakao connection (connectKakao).
 */
public interface NXPKakaoConnectionListener {
    void onResult(NXPKakaoConnectionResult result);
}
