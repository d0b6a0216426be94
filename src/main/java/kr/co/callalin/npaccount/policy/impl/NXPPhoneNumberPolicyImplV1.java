/*
 * Implements the phone number policy on top of the older policy API. hasPolicy scans the terms
 * policy list for the phone number code and reports its agreement status. getPolicy, putPolicy and
 * deletePolicy differ only in the method string and request tag they hand to validate, which calls
 * validatePolicy with the phone number. copyOf rebuilds every answer as an
 * NXToyPhoneNumberPolicyResult that carries a request tag chosen here, not the tag of the
 * underlying answer.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Policy API version 1: the phone number policy is the "terms" policy 2505, read and changed
 * through validatePolicy with the method get, put or delete.
 */
public class NXPPhoneNumberPolicyImplV1 implements NXPPhoneNumberPolicy {

    @Override
    public void hasPolicy(Context applicationContext, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V1(Has)");
        NXPPolicyManager.getInstance().getPolicyListV1(applicationContext, NXPPolicyManager.TYPE_POLICY_TERMS, new NPListener() {
            @Override
            public void onResult(NXToyResult response) {
                NXToyPhoneNumberPolicyResult hasPolicyResult = copyOf(response, NXToyRequestTag.GetPolicy);
                // When the call fails, the list is null or the code is absent, result.policy is
                // left unset, so the listener sees no policy rather than a disagree status.
                if (response.errorCode == NXToyErrorCode.SUCCESS.getCode() && response instanceof NXToyPolicyResult
                        && ((NXToyPolicyResult) response).result.policy != null) {
                    for (NXToyPolicy policy : ((NXToyPolicyResult) response).result.policy) {
                        if (policy.code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                            hasPolicyResult.result.policy = new NXPPolicy();
                            hasPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                            // Only an isTermsAgree of 1 counts as agreed; 0 or any other value
                            // gives POLICY_DISAGREE.
                            hasPolicyResult.result.policy.setStatus(policy.isTermsAgree == 1 ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
                            // The first matching entry decides, and any later duplicates are
                            // ignored.
                            break;
                        }
                    }
                }
                if (listener != null) {
                    listener.onResult(hasPolicyResult);
                }
            }
        });
    }

    @Override
    public void getPolicy(Context applicationContext, String phoneNumber, NPListener listener) {
        // The application context is not passed on to validate.
        validate(phoneNumber, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_GET, NXToyRequestTag.GetPhoneNumberPolicy, listener);
    }

    @Override
    public void putPolicy(String phoneNumber, NPListener listener) {
        validate(phoneNumber, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_PUT, NXToyRequestTag.PutPhoneNumberPolicy, listener);
    }

    @Override
    public void deletePolicy(String phoneNumber, NPListener listener) {
        validate(phoneNumber, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_DELETE, NXToyRequestTag.DeletePhoneNumberPolicy, listener);
    }

    /**
     * The validate answer 2501 (the player is no longer a target) means the number is registered:
     * isSubscription 1; any other code gives 0.
     */
    private void validate(String phoneNumber, String method, final NXToyRequestTag tag, final NPListener listener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_PHONE, phoneNumber);
        data.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, method);
        NXPPolicyManager.getInstance().validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener() {
            @Override
            public void onResult(NXToyResult response) {
                NXToyPhoneNumberPolicyResult policyResult = copyOf(response, tag);
                // The policy object is created with its type even when the call failed, but
                // validate never sets its status.
                policyResult.result.policy = new NXPPolicy();
                policyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                // isSubscription is written only for a successful NXToyValidatePolicyResult; an
                // error answer leaves it untouched.
                if (response.errorCode == NXToyErrorCode.SUCCESS.getCode() && response instanceof NXToyValidatePolicyResult) {
                    policyResult.result.isSubscription =
                            ((NXToyValidatePolicyResult) response).result.code == NXPPolicyManager.CODE_POLICY_NONE_TARGET_USER ? 1 : 0;
                }
                if (listener != null) {
                    listener.onResult(policyResult);
                }
            }
        });
    }

    private static NXToyPhoneNumberPolicyResult copyOf(NXToyResult response, NXToyRequestTag tag) {
        // The tag replaces whatever the underlying request set, so callers can tell get, put and
        // delete answers apart, while hasPolicy answers carry GetPolicy.
        NXToyPhoneNumberPolicyResult result = new NXToyPhoneNumberPolicyResult(response.errorCode, response.errorText, response.errorDetail);
        result.requestTag = tag.getValue();
        return result;
    }
}
