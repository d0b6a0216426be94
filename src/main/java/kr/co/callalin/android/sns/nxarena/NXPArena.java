/*
 * Connects Arena sign-in to the NPAuthPlugin framework, and login is the only call that does real
 * work. It opens NXPArenaLoginDialog with the plugin's extraData and passes whatever result the
 * dialog reports on to the caller's listener. The other callbacks answer at once, on the calling
 * thread, with no network call or stored state: logout, isConnect and getAccessToken report
 * SUCCESS, getUserInfo forwards isConnect's reply, and getFriends reports code 90200. isConnected
 * always returns false, so a caller that wants a success answer must use the isConnect callback
 * rather than this flag.
 */
package kr.co.callalin.android.sns.nxarena;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;

/**
 * <pre>
 *     Class used for NXArena login.
 * </pre>
 */
public class NXPArena extends NPAuthPlugin {

    /**
     * Returned as-is by getServiceName and is the only value that method yields.
     */
    private final static String SERVICE_NAME = "Arena";

    public static final String KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID";
    public static final String KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD";

    public static final int CODE_CLOSE_CLICK = 90203;
    public static final int CODE_BACK_CLICK = 90204;


    public NXPArena(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean isConnected() {

        return false;
    }

    @Override
    public int getProviderCode() {

        return NXToyLoginType.LoginTypeNXArena.getValue();

    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {

        NXPArenaLoginDialog dialog = NXPArenaLoginDialog.newInstance(activity, extraData);

        // The wrapper checks the caller's listener for null at result time, so login accepts a
        // null listener and the dialog result is then dropped instead of throwing.
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle bundle) {
                if (listener != null) {
                    listener.onResult(code, message, bundle);
                }
            }
        });

        // The result reaches the caller only through the listener set above, never as a return
        // value, so callers must wait for onResult.
        dialog.showDialog(activity, "NXPArenaLoginDialog");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }

    }

    @Override
    public void getUserInfo(final Context context, final NPAuthListener listener) {

        // No user lookup happens here: the reply is isConnect's SUCCESS with an empty Bundle, so
        // callers receive no user fields.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle bundle) {
                if (listener != null) {
                    listener.onResult(code, message, bundle);
                }
            }
        });

    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Reports code 90200 with null, false and null for the remaining arguments, and issues
            // no friends request whatever nextPage is.
            listener.onResult(90200, null, false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle bundle = new Bundle();
        // Both token keys are present but hold empty strings, so a caller reading them gets ""
        // rather than a missing key.
        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");

        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
        }
    }
}
