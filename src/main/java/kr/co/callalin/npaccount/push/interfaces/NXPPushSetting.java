/*
 * The contract between NXPPush and each push version's settings. Both calls answer through the
 * listener.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;

import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Reads and writes the player's push consent policies.
 */
public interface NXPPushSetting {

    void getPolicy(Context context, NPListener npListener);

    /**
     * pushKey is the device's push token, as supplied by NXPPush.getPushToken.
     */
    void setPolicy(Context context, NXPPushPolicies policies, String pushKey, NPListener npListener);
}
