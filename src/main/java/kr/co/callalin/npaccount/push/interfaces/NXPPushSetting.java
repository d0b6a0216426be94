package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;

import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Reads and writes the user's push consent policies on the push server.
 */
public interface NXPPushSetting {
    void getPolicy(Context context, NPListener listener);

    /** pushKey is the device's push token, for the versions that keep the consent per device. */
    void setPolicy(Context context, NXPPushPolicies policies, String pushKey, NPListener listener);
}
