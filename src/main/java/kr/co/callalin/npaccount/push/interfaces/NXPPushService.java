package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;
import android.os.Bundle;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.listener.NXPEveRedDotListener;
import kr.co.callalin.toy.listener.NPListener;

/**
 * <b>푸쉬 서비스 인터페이스</b>
 * <p>푸쉬 서비스가 해야되는 일들을 명시한 인터페이스</p>
 */
public interface NXPPushService {
    /**
     * 디바이스에 푸쉬 토큰을 등록합니다.
     *
     * @param context  안드로이드 컨텍스트
     * @param nickname 닉네임
     * @param category 카테고리
     * @param listener 콜백 리스너
     */
    void registerPush(final Context context, String nickname, final String category, final NPListener listener);

    /**
     * 푸시 메시지 수신했을 경우 처리 핸들러
     * @param context 안드로이드 컨텍스트
     * @param message 수신된 푸시 메시지
     */
    void handlePushReceiveEvent(Context context, NXPNotificationMessage message);

    /**
     * 푸시 메시지를 클릭 했을 경우 처리 핸들러
     * @param context 안드로이드 컨텍스트
     * @param intent  클릭된 푸시의 데이터
     */
    void handlePushClickEvent(Context context, Bundle intent);

    /**
     * NXP PUSH 에서 Eve 의 이벤트를 처리하기 위한 핸들러.
     *
     * @param message  수신된 푸시 메시지
     * @param listener 레드닷 리스너
     * @return 처리 여부
     */
    boolean handleEvePushReceiveEvent(NXPNotificationMessage message, NXPEveRedDotListener listener);


    /**
     * 캐쉬 로그 존재하는지 확인한다.
     * @param context   안드로이드 컨텍스트
     * @param region    지역
     * @param serviceId 서비스 아이디
     * @return 캐쉬 존재 여부
     */
    boolean hasCache(Context context, String region , String serviceId);

}
