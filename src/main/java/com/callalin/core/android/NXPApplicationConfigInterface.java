package com.callalin.core.android;

/**
 * Toy Platform 에서 공통적으로 사용하는 정보를 제공하는 인터페이스입니다.
 */
public interface NXPApplicationConfigInterface {
    /**
     * Google standard sign in 에서 사용하는 google web client ID 입니다.
     *
     * @return Client ID
     */
    String getGoogleWebClientId();

    /**
     * Google on-stage 에서 사용하는 Client ID 입니다.
     *
     * @return Client ID
     */
    String getGoogleClientId();

    /**
     * Google on-stage 에서 사용하는 Redirect URL 입니다.
     *
     * @return Redirect URL
     */
    String getGoogleRedirectUrl();

    /**
     * Google game App Id 입니다.
     *
     * @return App ID
     */
    String getGoogleGameAppId();

    /**
     * Analytics Service ID 입니다.
     *
     * @return Service ID
     */
    String getAnalyticsServiceID();

    /**
     * Analytics region host 입니다.
     *
     * @return Region Host
     */
    String getAnalyticsRegionHost();

    /**
     * 아마존 API 키입니다.
     *
     * @return api key
     */
    String getAmazonApiKey();

    /**
     * 아마존 게임 ID입니다.
     *
     * @return game id
     */
    String getAmazonGameId();

    /**
     * 아마존 클라이언트 ID입니다.
     *
     * @return client id
     */
    String getAmazonClientId();

    /**
     * 게임 ID 입니다.
     *
     * @return game id
     */
    String getGameId();

    /**
     * Google server client secret 입니다.
     *
     * @return server client secret
     */
    String getGoogleServerClientSecret();

    /**
     * 서버 종류
     */
    enum ServerType {
        /**
         * The order of these constants gives their ordinal; if anything depends on ordinal(), only
         * append new values at the end.
         */
        Bolt,
        Push,
        Store,
        Page,
        WebShop,
        StoreVerify,
        Community,
        Arena,
        Mailbox,
        MailboxReceive,
        NexonJapan,

        /**
         * 자동 접속 서버
         */
        Session
    }

    /**
     * ServerType에 따라 서버 주소를 반환합니다.
     * 필요에 따라 현재 상태 (실서버, 개발서버 등..)를 추가하거나, 국가별로 다른 주소값을 반환할 수 있습니다.
     *
     * @param serverType 서버 종류
     * @return 서버 주소 반환
     */
    String getServerURL(ServerType serverType);

    /**
     * Service ID 를 받습니다.
     *
     * @return Service ID
     */
    String getServiceId();

    /**
     * Service Key 를 받습니다.
     *
     * @return Service Key
     */
    String getServiceKey();

    /**
     * StoreType ("google", "one", "amazon" 등) 을 받습니다.
     *
     * @return ToyPlatform 에서 지정한 Store Type
     */
    String getStoreType();

    /**
     * 게스트/ON_Studio 로그인시 알림 메시지 처리 설정값.
     *
     * @return 게스트/NXNX로그인시 알림 표시 설정
     */
    boolean isEnabledGuestLoginAlert();

    /**
     * Store 에서 Dev 모드 사용 또는 Default 스토어사용.
     *
     * @return Store 에서 Dev 모드 사용 여부
     */
    boolean isEnabledStoreDebug();

    /**
     * Guest 상태에서 Sns 와 Connect 기능을 활성화 할것인지 아닌지 여부
     *
     * @return Guest 상태에서 Sns 와 Connect 설정.
     */
    boolean isSupportSnsConnectWithGuest();

    /**
     * 라인 로그인에서 사용되는 Channel Id입니다.
     *
     * @return 라인 Channel ID
     */
    String getLineLoginChannelId();

    /**
     * Push Version 을 받습니다.
     *
     * @return ToyPlatform 에서 지정한 Push Version
     */
    int getPushVersion();

    /**
     * Crashlytics 사용을 위한 Plugin Resource를 사용하도록 지정하는 설정값입니다.
     *
     * @return Crashlytics plugin resource 사용 여부
     */
    boolean isCrashlyticsEnabled();

    /**
     * Firebase 사용하도록 지정하는 설정값입니다.
     *
     * @return Firebase 사용 여부
     */
    boolean isFirebaseEnabled();

    /**
     * 로그인 시 Login History Button을 오른쪽에 배치할 것인지 설정합니다.
     *
     * @return Login History Button 배치 위치
     */
    boolean isDisplayLoginHistoryButtonOnRight();

    /**
     * Activity 위에 notification 을 추가할 때 사용할 아이콘입니다.
     *
     * @return Notification icon으로 사용할 icon resource id
     */
    int getNotificationIconResource();

    /**
     * Activity 위에 notification 을 추가할 때 사용할 색상입니다.
     *
     * @return 색상 값
     */
    int getNotificationColor();

    /**
     * Android 에서 지원하는 Notification 그룹 활용을 위해 그룹을 나누는 기준이 되는 공통 문자열입니다.
     *
     * @return 그룹 문자열
     */
    String getNotificationGroupSummary();

    /**
     * 게임에 추가된 Nexon Session Server와 연결할 지 말지 설정값
     *
     * @return Nexon Session Server 와의 Connect 설정.
     */
    boolean isEnabledNexonSessionConnect();

    /**
     * 로그아웃 시 popup을 보여줄것인지
     *
     * @return Logout Popup 설정.
     */
    boolean isEnableLogoutPopup();

    /**
     * Nexon의 Application Id로 Client Id
     *
     * @return Client Id
     */
    String getClientId();

    /**
     * 설정에 연결된 임의의 객체를 반환합니다.
     *
     * @return tag 객체
     */
    Object getTag();
}
