/*
 * Process-wide configuration facade that forwards every NXPApplicationConfigInterface query to one
 * delegate. initialize chooses the delegate: the config stored in NXPToyApplicationPreferences if
 * there is one, otherwise an NXPDefaultApplicationConfig built on the supplied context interface.
 * setApplicationConfig swaps the delegate at runtime and stores or clears the saved choice, so a
 * later initialize follows it. Until initialize or setApplicationConfig has run, the delegate is
 * null, which getInstance(true) reports as an exception.
 */
package com.callalin.core.android;

import com.callalin.core.preference.NXPToyApplicationPreferences;

/**
 * Toy Platform 에서 공통적으로 사용하는 정보를 생성하고 관리하는 클래스입니다.
 */
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {

    /**
     * The delegate every getter forwards to. It is null before setup and replaced wholesale by
     * initialize or setApplicationConfig.
     */
    private NXPApplicationConfigInterface applicationConfigInterface;

    /**
     * Returns the holder-created instance without checking setup. Its forwarding getters throw
     * NullPointerException while the delegate is still null.
     */
    public static NXPApplicationConfigManager getInstance() {
        return Singleton.instance;
    }

    /**
     * With checkException true and no delegate yet, throws IllegalArgumentException whose message
     * points at the Application declaration in the manifest. With false it behaves exactly like
     * getInstance().
     */
    public static NXPApplicationConfigManager getInstance(boolean checkException) throws IllegalArgumentException {
        NXPApplicationConfigManager applicationConfigManager = getInstance();
        if (checkException && applicationConfigManager.applicationConfigInterface == null) {
            throw new IllegalArgumentException("Check the Application's name in AndroidManifest.xml. Set the android:name=\"com.callalin.core.android.NXPToyApplication\" or android:name=\"com.callalin.core.android.NXPToyMultidexApplication\" under the application tag.");
        }
        return applicationConfigManager;
    }

    private NXPApplicationConfigManager() {

    }

    /**
     * NXPApplicationManager calls this after initializing NXPToyApplicationPreferences with the
     * Context. A stored config takes precedence over the default, and every call replaces the
     * delegate again.
     */
    public void initialize(NXPContextInterface applicationManager) {
        applicationConfigInterface = NXPToyApplicationPreferences.getInstance().getApplicationConfig();
        if (applicationConfigInterface == null) {
            applicationConfigInterface = new NXPDefaultApplicationConfig(applicationManager);
        }
    }

    /**
     * Each override here returns the delegate's answer unchanged, so behaviour, including nulls
     * and defaults, is defined entirely by whichever config was chosen.
     */
    @Override
    public String getGoogleWebClientId() {
        return applicationConfigInterface.getGoogleWebClientId();
    }

    @Override
    public String getGoogleClientId() {
        return applicationConfigInterface.getGoogleClientId();
    }

    @Override
    public String getGoogleRedirectUrl() {
        return applicationConfigInterface.getGoogleRedirectUrl();
    }

    @Override
    public String getGoogleGameAppId() {
        return applicationConfigInterface.getGoogleGameAppId();
    }

    @Override
    public String getServiceKey() {
        return applicationConfigInterface.getServiceKey();
    }

    @Override
    public String getServiceId() {
        return applicationConfigInterface.getServiceId();
    }

    @Override
    public String getAnalyticsServiceID() {
        return applicationConfigInterface.getAnalyticsServiceID();
    }

    @Override
    public String getAnalyticsRegionHost() {
        return applicationConfigInterface.getAnalyticsRegionHost();
    }

    @Override
    public String getAmazonApiKey() {
        return applicationConfigInterface.getAmazonApiKey();
    }

    @Override
    public String getAmazonClientId() {
        return applicationConfigInterface.getAmazonClientId();
    }

    @Override
    public String getAmazonGameId() {
        return applicationConfigInterface.getAmazonGameId();
    }

    @Override
    public String getLineLoginChannelId() {
        return applicationConfigInterface.getLineLoginChannelId();
    }

    @Override
    public int getPushVersion() {
        return applicationConfigInterface.getPushVersion();
    }

    /**
     * The server type is passed straight through; mapping types to addresses is left to the
     * delegate.
     */
    @Override
    public String getServerURL(ServerType serverType) {
        return applicationConfigInterface.getServerURL(serverType);
    }

    @Override
    public String getGoogleServerClientSecret() {
        return applicationConfigInterface.getGoogleServerClientSecret();
    }

    @Override
    public String getStoreType() {
        return applicationConfigInterface.getStoreType();
    }

    @Override
    public boolean isEnabledGuestLoginAlert() {
        return applicationConfigInterface.isEnabledGuestLoginAlert();
    }

    @Override
    public boolean isEnabledStoreDebug() {
        return applicationConfigInterface.isEnabledStoreDebug();
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return applicationConfigInterface.isSupportSnsConnectWithGuest();
    }

    @Override
    public boolean isCrashlyticsEnabled() {
        return applicationConfigInterface.isCrashlyticsEnabled();
    }

    @Override
    public boolean isFirebaseEnabled() {
        return applicationConfigInterface.isFirebaseEnabled();
    }

    @Override
    public int getNotificationIconResource() {
        return applicationConfigInterface.getNotificationIconResource();
    }

    @Override
    public int getNotificationColor() {
        return applicationConfigInterface.getNotificationColor();
    }

    @Override
    public String getNotificationGroupSummary() {
        return applicationConfigInterface.getNotificationGroupSummary();
    }

    @Override
    public String getClientId() {
        return applicationConfigInterface.getClientId();
    }

    @Override
    public String getGameId() {
        return applicationConfigInterface.getGameId();
    }

    @Override
    public Object getTag() {
        return applicationConfigInterface.getTag();
    }

    @Override
    public boolean isEnabledNexonSessionConnect() {
        return applicationConfigInterface.isEnabledNexonSessionConnect();
    }

    @Override
    public boolean isEnableLogoutPopup() {
        return applicationConfigInterface.isEnableLogoutPopup();
    }

    @Override
    public boolean isDisplayLoginHistoryButtonOnRight() {
        return applicationConfigInterface.isDisplayLoginHistoryButtonOnRight();
    }

    /**
     * developer 가 자신의 App에 맞는 ConfigInterface 로 변경할 수 있습니다.
     * null 을 전달하면 기본값인 NXPDefaultApplicationConfig 으로 되돌립니다.
     *
     * @param config Config interface 객체
     */
    public void setApplicationConfig(NXPApplicationConfigInterface config) {
        // A non-null config takes effect at once and is also saved in preferences, so a later
        // initialize picks it up instead of the default.
        if (config != null) {
            applicationConfigInterface = config;
            NXPToyApplicationPreferences.getInstance().setApplicationConfig(config);
        } else {
            // Passing null reverts to a default config bound to the NXPApplicationManager
            // singleton and deletes the saved one, so later initialize calls also fall back to the
            // default.
            applicationConfigInterface = new NXPDefaultApplicationConfig(NXPApplicationManager.getInstance());
            NXPToyApplicationPreferences.getInstance().removeApplicationConfig();
        }
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches Singleton. Class
     * initialization ensures exactly one instance without explicit locking.
     */
    private static class Singleton {
        private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();
    }
}
