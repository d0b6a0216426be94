/*
 * Supplies the live environment settings that the base NXPApplicationConfig exposes. Server
 * addresses come from the fixed constants below, chosen per ServerType in getServerURL. Keys, IDs,
 * push version, store type, login and notification options and feature flags are each read through
 * NXToyApplicationInfoUtil from the application context. The store debug flag is fixed at false
 * and the tag at null, so those two never depend on the app's information.
 */
package com.callalin.core.android;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;

/**
 * 메시미 플랫폼의 실제 환경값 제공을 함.
 */
public class NXPDefaultApplicationConfig extends NXPApplicationConfig {

    /**
     * Public compile-time constants, so other classes can read an address directly as well as
     * through getServerURL; each one backs exactly one ServerType case.
     */
    public static final String COMMUNITY_SERVER_URL       = "https://forum.platform.example";
    public static final String STORE_SERVER_URL           = "https://stamp.platform.example";     // 마켓
    public static final String BOLT_SERVER_URL            = "https://api.platform.example";
    public static final String MAILBOX_SERVER_URL         = "https://mailbox.platform.example";   // 메일박스
    public static final String PAGE_SERVER_URL            = "https://page.platform.example";
    public static final String WEBSHOP_SERVER_URL         = "https://shop.platform.example";
    public static final String PUSH_SERVER_URL            = "https://push.platform.example";      // 푸시 서버 주소
    public static final String ARENA_SERVER_URL           = "https://arena.platform.example";     // 아레나
    public static final String NEXON_JAPAN_SERVER_URL     = "https://login.platform-jp.example";
    /**
     * Unlike the others this is a WebSocket address, and it ends with an empty uuid query
     * parameter, so as returned it names no uuid.
     */
    public static final String SESSION_SERVER_URL         = "wss://session.platform.example/ws/sdk/v1/connect?uuid=";

    /**
     * The context goes to the superclass, and every getter that reads app information takes
     * getApplicationContext from there; each getter calls the util anew rather than keeping a
     * value in this class.
     */
    public NXPDefaultApplicationConfig(NXPContextInterface context) {
        super(context);
    }

    @NonNull
    @Override
    public String getServiceKey() {
        return NXToyApplicationInfoUtil.getServiceKey(getApplicationContext());
    }

    @NonNull
    @Override
    public String getServiceId() {
        return NXToyApplicationInfoUtil.getServiceID(getApplicationContext());
    }

    @NonNull
    @Override
    public String getClientId() {
        return NXToyApplicationInfoUtil.getClientID(getApplicationContext());
    }

    @Override
    public int getPushVersion() {
        return NXToyApplicationInfoUtil.getPushVersion(getApplicationContext());
    }

    @NonNull
    @Override
    public String getStoreType() {
        return NXToyApplicationInfoUtil.getStoreType(getApplicationContext());
    }

    @Override
    public boolean isEnabledGuestLoginAlert() {
        return NXToyApplicationInfoUtil.useGuestLoginAlert(getApplicationContext());
    }

    /**
     * Not read from the application information like the neighbouring flags, so only a code change
     * alters it.
     */
    @Override
    public boolean isEnabledStoreDebug() {
        // DEBUG 보이게 하려면 true
        return false;
    }

    @Override
    public boolean isEnabledNexonSessionConnect() {
        return NXToyApplicationInfoUtil.getNexonSessionConnect(getApplicationContext());
    }

    @NonNull
    @Override
    public String getServerURL(NXPApplicationConfigInterface.ServerType type) {
        // Maps each ServerType to its constant; for example Store returns STORE_SERVER_URL and
        // Session returns the WebSocket address.
        switch (type) {
            case Community:
                return COMMUNITY_SERVER_URL;
            case Store:
                return STORE_SERVER_URL;
            case Bolt:
                return BOLT_SERVER_URL;
            case Mailbox:
                return MAILBOX_SERVER_URL;
            case Page:
                return PAGE_SERVER_URL;
            case WebShop:
                return WEBSHOP_SERVER_URL;
            case Push:
                return PUSH_SERVER_URL;
            case Arena:
                return ARENA_SERVER_URL;
            case NexonJapan:
                return NEXON_JAPAN_SERVER_URL;
            case Session:
                return SESSION_SERVER_URL;
        }
        // Reached only when the type matches none of the cases; the empty string keeps the
        // @NonNull promise. A null type never gets here, since switching on a null enum throws
        // NullPointerException.
        return "";
    }

    @Nullable
    @Override
    public Object getTag() {
        // No tag object is attached by this configuration.
        return null;
    }

    @Nullable
    @Override
    public String getLineLoginChannelId() {
        return NXToyApplicationInfoUtil.getLineLoginChannelId(getApplicationContext());
    }

    @Override
    public boolean isCrashlyticsEnabled() {
        return NXToyApplicationInfoUtil.isCrashlyticsEnabled(getApplicationContext());
    }

    @Override
    public boolean isFirebaseEnabled() {
        return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
    }

    @DrawableRes
    @Override
    public int getNotificationIconResource() {
        return NXToyApplicationInfoUtil.getNotificationIconResource(getApplicationContext());
    }

    @ColorInt
    @Override
    public int getNotificationColor() {
        return NXToyApplicationInfoUtil.getNotificationColor(getApplicationContext());
    }

    @Nullable
    @Override
    public String getNotificationGroupSummary() {
        return NXToyApplicationInfoUtil.getNotificationGroupSummary(getApplicationContext());
    }

    @Override
    public boolean isEnableLogoutPopup() {
        return NXToyApplicationInfoUtil.isEnableLogoutPopup(getApplicationContext());
    }

    @Override
    public boolean isDisplayLoginHistoryButtonOnRight() {
        return NXToyApplicationInfoUtil.isDisplayLoginHistoryButtonOnRight(getApplicationContext());
    }



}
