/*
 * Base configuration that answers sign-in, analytics, store and game identifier queries by reading
 * them through NXToyApplicationInfoUtil from the application Context. Every getter asks the held
 * NXPContextInterface for that Context at call time, so results follow whatever the interface
 * currently returns. Subclasses must supply the interface methods not implemented here, such as
 * getServerURL and getServiceId.
 */
package com.callalin.core.android;

import android.content.Context;

import com.callalin.core.util.NXToyApplicationInfoUtil;

/**
 * Toy Platform 에서 공통적으로 사용하는 정보를 제공하는 기본 구현 클래스입니다.
 */
public abstract class NXPApplicationConfig implements NXPApplicationConfigInterface {

    /**
     * Source of the Context for every lookup. Marked transient, so Java serialization of a config
     * object leaves it out.
     */
    private transient NXPContextInterface contextInterface;

    public NXPApplicationConfig(NXPContextInterface contextInterface) {
        this.contextInterface = contextInterface;
    }

    /**
     * Resolved on each call rather than cached. Whatever the context interface returns, including
     * null, is passed on to NXToyApplicationInfoUtil.
     */
    protected Context getApplicationContext() {
        return contextInterface.getApplicationContext();
    }

    protected NXPContextInterface getContextInterface() {
        return contextInterface;
    }

    @Override
    public String getGoogleWebClientId() {
        return NXToyApplicationInfoUtil.getGoogleWebClientId(getApplicationContext());
    }

    @Override
    public String getGoogleClientId() {
        return NXToyApplicationInfoUtil.getGoogleClientId(getApplicationContext());
    }

    @Override
    public String getGoogleRedirectUrl() {
        return NXToyApplicationInfoUtil.getGoogleRedirectUrl(getApplicationContext());
    }

    @Override
    public String getGoogleGameAppId() {
        return NXToyApplicationInfoUtil.getGoogleGameAppId(getApplicationContext());
    }

    @Override
    public String getAnalyticsServiceID() {
        return NXToyApplicationInfoUtil.getAnalyticsServiceID(getApplicationContext());
    }

    @Override
    public String getAnalyticsRegionHost() {
        return NXToyApplicationInfoUtil.getAnalyticsRegionHost(getApplicationContext());
    }

    @Override
    public String getAmazonApiKey() {
        return NXToyApplicationInfoUtil.getAmazonApiKey(getApplicationContext());
    }

    @Override
    public String getAmazonGameId() {
        return NXToyApplicationInfoUtil.getAmazonGameId(getApplicationContext());
    }

    @Override
    public String getAmazonClientId() {
        return NXToyApplicationInfoUtil.getAmazonClientId(getApplicationContext());
    }

    @Override
    public String getGameId() {
        return NXToyApplicationInfoUtil.getGameID(getApplicationContext());
    }

    @Override
    public String getGoogleServerClientSecret() {
        return NXToyApplicationInfoUtil.getGoogleServerClientSecret(getApplicationContext());
    }

    /**
     * Answers the guest SNS-connect flag from the util's canSnsConnectWithGuest lookup.
     */
    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return NXToyApplicationInfoUtil.canSnsConnectWithGuest(getApplicationContext());
    }
}
