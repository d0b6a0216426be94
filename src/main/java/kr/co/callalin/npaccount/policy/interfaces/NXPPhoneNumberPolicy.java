package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The phone number collection policy (Korea's SMS consent), one implementation per policy API
 * version. Every answer is an NXToyPhoneNumberPolicyResult.
 */
public interface NXPPhoneNumberPolicy {

    /**
     * Tells whether the player's terms list holds the phone number policy and, if so, whether it
     * is agreed.
     */
    void hasPolicy(Context applicationContext, NPListener listener);

    void getPolicy(Context applicationContext, String phoneNumber, NPListener listener);

    /**
     * Unlike getPolicy, needs no context; only the number is sent.
     */
    void putPolicy(String phoneNumber, NPListener listener);

    void deletePolicy(String phoneNumber, NPListener listener);
}
