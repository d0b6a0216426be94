/*
 * Sends the funds settlement policy requests straight to the server through NXToyRequestPostman
 * and hands each answer to the listener unchanged, with no mapping of codes. putPolicy adds the
 * mobile country and network codes read through NXTelephonyUtil to the age range.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.auth.request.NXToyGetFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Policy API version 2: the server keeps the funds settlement policy itself.
 */
public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {

    @Override
    public void getPolicy(Context context, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetFundsSettlementPolicyRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The answer's type and request tag are whatever the request produced; with a null
                // listener the answer is dropped.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void putPolicy(Context context, String ageRange, final NPListener listener) {
        // A missing or non-numeric country or network code becomes 0 through toInt rather than
        // failing the call.
        NXToyPutFundsSettlementPolicyRequest request = new NXToyPutFundsSettlementPolicyRequest(
                toInt(NXTelephonyUtil.getMcc(context)), toInt(NXTelephonyUtil.getMnc(context)), ageRange);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    // A code that is missing or not numeric is sent as 0, as the policy list requests do.
    static int toInt(String code) {
        try {
            // For example, "450" gives 450, null gives 0, and "45a" throws NumberFormatException
            // and so gives 0.
            return code == null ? 0 : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
