package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The push facade, as far as the policy manager uses it: the push service version the host
 * declares, and the player's push consent policies (version 2).
 */
public class NXPPush {

    private NXPPush() {
    }

    /**
     * 1 is the GCM generation, 2 or more the FCM one.
     */
    public static int getPushServiceVersion() {
        return NXPApplicationConfigManager.getInstance().getPushVersion();
    }

    public static void getPolicy(Context context, NPListener listener) {
        new NXPPushSettingImplV2().getPolicy(context, listener);
    }

    public static void setPolicy(Context context, NXPPushPolicies policies, NPListener listener) {
        new NXPPushSettingImplV2().setPolicy(context, policies, null, listener);
    }

    /**
     * The push settings screen is not in this build: the listener hears that it is not supported.
     */
    public static void showPushSettingDialog(Activity activity, NXPPushMenuOption option, NPListener listener) {
        if (listener != null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "push settings screen not available",
                    "", option == null ? NXToyRequestTag.ShowPushMenu.getValue() : NXToyRequestTag.ShowPushNSMSSetting.getValue()));
        }
    }
}
