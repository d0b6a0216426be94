package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A Kakao user as Gson reads it; NXPKakaoFriendInfo extends it with the friend's game meta list.
 */
public class NXPKakaoUserInfo extends NXClassInfo {
}
