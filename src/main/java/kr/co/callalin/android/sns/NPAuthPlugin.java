package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

/**
 * The base of every sign-in provider. NXPProviderManager keys the plugins by getProviderCode, an
 * NXToyLoginType value.
 */
public abstract class NPAuthPlugin {
    private static final String PREF_NAME = "NPAuthPluginPref";

    protected Context applicationContext;
    protected String extraData;

    public NPAuthPlugin(Context context) {
        // Keeps the application context so a plugin held by the manager holds no Activity. Falls
        // back to the given context when getApplicationContext returns null.
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Every plugin shares this one private preferences file, so each plugin must use its own keys.
     */
    protected SharedPreferences getPref() {
        return applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getFriends(Context context, boolean isFirst, NPAuthFriendsListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract boolean isConnected();

    public abstract String getServiceName();

    /**
     * Subclasses override this. The default is the not-signed-in type, so a plugin that does not
     * override it is filed under that key.
     */
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNotLogined.getValue();
    }

    /**
     * Whether connecting this provider links its member id to the npsn on the server.
     */
    public boolean needToLinkMemIdToNpsn() {
        return false;
    }

    /**
     * Whether a guest may connect this provider.
     */
    public boolean supportSocialConnectWithGuest() {
        return true;
    }
}
