/*
 * Maps the funds settlement policy onto the older purchase-policy list and validate calls, and
 * turns their answers into NXToyFundsSettlementPolicyResult. getPolicy reads the list and folds
 * the codes it finds into one NXPPolicy status. putPolicy sends the birth through validatePolicy
 * and turns the answer code into isSubscription. Both go through copyOf, so the error fields and
 * request tag of the underlying answer reach the caller, and both skip the callback when the
 * listener is null.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Policy API version 1: the funds settlement policy is one of the "purchase" policies (codes
 * 2502 years wanted, 2503 under age, 2504 over age), and the birth is put through validatePolicy.
 */
public class NXPFundsSettlementPolicyImplV1 implements NXPFundsSettlementPolicy {

    private static final String DATA_BIRTH = "birth";

    @Override
    public void getPolicy(Context context, final NPListener listener) {
        // The answer is copied first, so a failed list request still reaches the listener with its
        // error code and no policy filled in by this method.
        NXPPolicyManager.getInstance().getPolicyListV1(context, NXPPolicyManager.TYPE_POLICY_PURCHASE, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXToyFundsSettlementPolicyResult policyResult = copyOf(result);
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyPolicyResult) {
                    NXPPolicy policy = new NXPPolicy();
                    policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT);
                    // The status starts as POLICY_NONE and stays so when the list is null or holds
                    // none of the three settlement codes.
                    policy.setStatus(NXPPolicyManager.POLICY_NONE);
                    if (((NXToyPolicyResult) result).result.policy != null) {
                        // There is no break, so each matching code overwrites the status and the
                        // last one wins: a list of years-wanted then under-age ends as
                        // POLICY_AGREE, and the reverse order ends as POLICY_DISAGREE.
                        for (NXToyPolicy v1Policy : ((NXToyPolicyResult) result).result.policy) {
                            if (v1Policy.code == NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS) {
                                policy.setStatus(NXPPolicyManager.POLICY_DISAGREE);
                            } else if (v1Policy.code == NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE
                                    || v1Policy.code == NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE) {
                                policy.setStatus(NXPPolicyManager.POLICY_AGREE);
                            }
                        }
                    }
                    policyResult.result.policy = policy;
                }
                if (listener != null) {
                    listener.onResult(policyResult);
                }
            }
        });
    }

    @Override
    public void putPolicy(Context context, String ageRange, final NPListener listener) {
        HashMap<String, Object> data = new HashMap<>();
        // The birth goes under the key "birth" together with the put method, and the request is
        // keyed to the years-wanted code.
        data.put(DATA_BIRTH, ageRange);
        data.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        NXPPolicyManager.getInstance().validatePolicy(NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS, data, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXToyFundsSettlementPolicyResult policyResult = copyOf(result);
                // Only a successful NXToyValidatePolicyResult sets isSubscription; an error answer
                // leaves it untouched in the copy.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyValidatePolicyResult) {
                    // Over age buys at once; under age is asked to confirm first.
                    policyResult.result.isSubscription =
                            ((NXToyValidatePolicyResult) result).result.code == NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE ? 1 : 0;
                }
                if (listener != null) {
                    listener.onResult(policyResult);
                }
            }
        });
    }

    /**
     * Keeps the requestTag of the underlying answer rather than setting a tag of its own.
     */
    private static NXToyFundsSettlementPolicyResult copyOf(NXToyResult result) {
        NXToyFundsSettlementPolicyResult policyResult = new NXToyFundsSettlementPolicyResult(result.errorCode, result.errorText, result.errorDetail);
        policyResult.requestTag = result.requestTag;
        return policyResult;
    }
}
