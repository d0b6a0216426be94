/*
 * Push version 1 settings. Reading is refused at once with UnSupportedVersionError. Writing turns
 * the whole device token on or off through onPush or offPush, and on success stores the choice as
 * pushAgree, which the setting dialog reads back.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v1.NXToyOffPushRequest;
import kr.co.callalin.npaccount.push.request.v1.NXToyOnPushRequest;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Push version 1 keeps one switch per device token: the ad policy's state turns pushes on or off
 * (onPush/offPush); the policies can't be read back.
 */
public class NXPPushSettingImplV1 implements NXPPushSetting {

    @Override
    public void getPolicy(Context context, NPListener listener) {
        // No request is sent. The listener is answered synchronously with the version error.
        NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
        NXToyGetPushPolicyResult result = new NXToyGetPushPolicyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
        // The result carries the GetPushPolicy tag, as a real read would.
        result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
        if (listener != null) listener.onResult(result);
    }

    @Override
    public void setPolicy(Context context, NXPPushPolicies policies, String pushKey, NPListener listener) {
        // A missing ad policy counts as off. Night and game policies are ignored here.
        final boolean enabled = policies.getAdPolicy() != null && policies.getAdPolicy().isEnabled();
        // pushKey is the device token that NXPPush.setPolicy passes in.
        NXToyRequestPostman.getInstance().postRequest(enabled ? new NXToyOnPushRequest(pushKey) : new NXToyOffPushRequest(pushKey), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // pushAgree is stored as 1 for on and 2 for off, and only after success, so a
                // failed request leaves the previous stored value.
                NXToyCommonPreferenceController.getInstance().setPushAgree(enabled ? 1 : 2);
            }
            if (listener != null) listener.onResult(result);
        });
    }
}
