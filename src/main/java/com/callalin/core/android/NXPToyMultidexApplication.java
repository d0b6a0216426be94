package com.callalin.core.android;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

/**
 * 메시미 SDK용 Android의 기본 Application 클래스
 * 공통 기능을 위한 최소한의 lifecycle 함수만 override 되어 있음
 * 멀티덱스 지원 버전 Application
 */
public class NXPToyMultidexApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Call after super so the base context is attached before the manager uses it.
        NXPApplicationManager.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate so the platform and MultiDex setup finish before the
        // manager's initialization.
        NXPApplicationManager.getInstance().onCreate(this);
    }
}
