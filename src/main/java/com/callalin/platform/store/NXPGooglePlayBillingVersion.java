package com.callalin.platform.store;

/**
 * 플랫폼에서 외부에 공개하지 않고 내부에서 사용하기 위해 만든<br>
 * 구글 결제모듈 버전 정보를 가지고 있는 변수 NXPGooglePlayBillingVersion 클래스이다.
 */
public final class NXPGooglePlayBillingVersion
{
    /**
     * Version of the Google billing module, kept separate from NexonStoreVersion.BUILD, which
     * getSdkVersion reports.
     */
    public static final String VERSION = "1.4.5";   // 구글 결제모듈 버전 정보
}
