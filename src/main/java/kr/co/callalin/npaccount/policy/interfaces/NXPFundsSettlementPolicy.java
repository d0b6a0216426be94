package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The funds settlement (purchase age) policy, one implementation per policy API version. Every
 * answer is an NXToyFundsSettlementPolicyResult.
 */
public interface NXPFundsSettlementPolicy {

    /**
     * Reads the stored policy. Version 2 does not use context here.
     */
    void getPolicy(Context context, NPListener listener);

    /**
     * @param ageRange the birth year and month as the dialog joins them
     */
    void putPolicy(Context context, String ageRange, NPListener listener);
}
