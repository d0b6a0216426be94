package com.callalin.platform.store;

/**
 * 플랫폼에서 외부에 공개하지 않고 내부에서 사용하기 위해 만든<br>
 * 넥슨 결제모듈 버전 정보를 가지고 있는 변수 NexonStoreVersion 클래스이다.
 */
final class NexonStoreVersion
{
    /**
     * Reported by NexonStore.getSdkVersion().
     */
    public static final String BUILD = "1.4.7";
}
