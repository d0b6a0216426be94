/*
 * Implements the phone-number policy interface on top of server calls. hasPolicy fetches the whole
 * policy list through NXPPolicyManager and reduces it to the first type-1 entry, wrapped in an
 * NXToyPhoneNumberPolicyResult. getPolicy builds on hasPolicy and sends its own request only when
 * that step succeeded and found a policy. putPolicy and deletePolicy each post a single request
 * and relabel the response. Every outcome reaches the caller only through its NPListener, tagged
 * with the request it answers, and the instance keeps no state between calls.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {

    @Override
    public void hasPolicy(final Context applicationContext, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Has)");

        NXPPolicyManager.getInstance().getPolicyListV2(applicationContext, new NPListener() {
            @Override
            public void onResult(NXToyResult response) {
                ToyLog.d("PhoneNumberPolicy V2(Has) : result - " + response.toString());
                NXToyGetPolicyListResult result = (NXToyGetPolicyListResult) response;

                // Starts as an empty result that the branches below fill in; its tag names the
                // policy-list request as the source of the answer.
                NXToyPhoneNumberPolicyResult hasPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                hasPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();

                // With no listener there is nobody to report to, so the list is not scanned at
                // all.
                if(listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Has) : listener is null");
                    return;
                }

                // On a failed list request the caller still gets a policy object of type 1 next to
                // the copied error fields, so result.policy is non-null on this path; getPolicy
                // checks the error code first and forwards this result unchanged.
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V2(Has) : error return result - " + result.toString());

                    hasPolicyResult.errorCode = response.errorCode;
                    hasPolicyResult.errorText = response.errorText;
                    hasPolicyResult.errorDetail = response.errorDetail;
                    hasPolicyResult.result.policy = new NXPPolicy();
                    hasPolicyResult.result.policy.setType(1);

                    listener.onResult(hasPolicyResult);
                    return;
                }

                // type 1 : phone number policy
                for(final NXPPolicy policy : result.result.policyList) {
                    // Keeps only the first type-1 entry: for a list with types 2, 1, 1 the second
                    // element is chosen and the scan stops. If nothing matches, policy keeps
                    // whatever the constructor set, and getPolicy tests that value for null.
                    if(policy.getType() == 1) {
                        hasPolicyResult.result.policy = policy;
                        break;
                    }
                }

                ToyLog.d("PhoneNumberPolicy V2(Has) : return result - " + hasPolicyResult.toString());
                listener.onResult(hasPolicyResult);
            }
        });
    }

    @Override
    public void getPolicy(final Context applicationContext, final String phoneNumber, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Get)");
        
        // getPolicy always passes its own non-null listener here, so hasPolicy's listener check
        // never stops this chain; the caller's listener is checked at each exit below instead.
        hasPolicy(applicationContext, new NPListener() {
            @Override
            public void onResult(final NXToyResult policyResult) {
                ToyLog.d("PhoneNumberPolicy V2(Get) : has policy result - " + policyResult.toString());
                final NXToyPhoneNumberPolicyResult hasPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)policyResult;

                // 정책 조회 error
                if(hasPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V2(Get) : error return result(has policy request) - " + hasPhoneNumberPolicyResult.toString());

                    // listener 체크
                    if(listener == null) {
                        return;
                    }

                    else {
                        listener.onResult(hasPhoneNumberPolicyResult);
                        return;
                    }
                }

                // 정책 정보 비어있을 때
                if(hasPhoneNumberPolicyResult.result.policy == null) {
                    // A successful lookup that found no type-1 policy ends here without a second
                    // server call, and the caller receives the success result with a null policy.
                    ToyLog.d("PhoneNumberPolicy V2(Get) : no exist policy - " + hasPhoneNumberPolicyResult.toString());

                    if(listener == null) {
                        return;
                    }

                    else {
                        listener.onResult(hasPhoneNumberPolicyResult);
                        return;
                    }
                }

                // 전화번호 정책 있음
                NXToyGetPhoneNumberPolicyRequest request = new NXToyGetPhoneNumberPolicyRequest();
                // Reached only when hasPolicy succeeded and found a policy, so
                // hasPhoneNumberPolicyResult.result.policy is non-null inside this callback.
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult get) {
                        if(listener == null) {
                            ToyLog.d("PhoneNumberPolicy V2(Get) : listener is null");
                            return;
                        }

                        ToyLog.d("PhoneNumberPolicy V2(Get) : result - " + get.toString());

                        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)get;
                        // The tag is overwritten so the caller can tell that this response came
                        // from the phone-number policy request.
                        phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.getValue();

                        phoneNumberPolicyResult.result.policy = new NXPPolicy();
                        phoneNumberPolicyResult.result.policy.setType(1);
                        // The policy found by hasPolicy replaces the object set just above, so the
                        // caller gets the server's list entry, while the error fields come from
                        // this second response.
                        phoneNumberPolicyResult.result.policy = hasPhoneNumberPolicyResult.result.policy;

                        ToyLog.d("PhoneNumberPolicy V2(Get) : return result - " + phoneNumberPolicyResult.toString());

                        listener.onResult(phoneNumberPolicyResult);
                    }
                });
            }
        });
    }

    @Override
    public void putPolicy(String phoneNumber, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Put)");

        // The response is passed on with the server's error fields untouched; only the tag and a
        // fresh type-1 policy are set, so result.policy is non-null for the caller whether or not
        // the request succeeded.
        NXToyPutPhoneNumberPolicyRequest request = new NXToyPutPhoneNumberPolicyRequest(phoneNumber);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult put) {
                // Logging comes before the listener check, so responses are logged even when
                // nobody receives them.
                ToyLog.d("PhoneNumberPolicy V2(Put) : result - " + put.toString());

                if(listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Put) : listener is null");
                    return;
                }

                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)put;
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.PutPhoneNumberPolicy.getValue();

                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                phoneNumberPolicyResult.result.policy.setType(1);

                ToyLog.d("PhoneNumberPolicy V2(Put) : return result - " + phoneNumberPolicyResult.toString());

                listener.onResult(phoneNumberPolicyResult);
            }
        });

    }

    @Override
    public void deletePolicy(String phoneNumber, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Delete)");

        // Mirrors putPolicy: the same cast, a DeletePhoneNumberPolicy tag and a new type-1 policy,
        // whatever the error code.
        NXToyDeletePhoneNumberPolicyRequest request = new NXToyDeletePhoneNumberPolicyRequest(phoneNumber);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult delete) {
                ToyLog.d("PhoneNumberPolicy V2(Delete) : result - " + delete.toString());

                if(listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Delete) : listener is null");
                    return;
                }

                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)delete;
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.DeletePhoneNumberPolicy.getValue();

                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                phoneNumberPolicyResult.result.policy.setType(1);

                ToyLog.d("PhoneNumberPolicy V2 : return result - " + phoneNumberPolicyResult.toString());

                listener.onResult(phoneNumberPolicyResult);
            }
        });
    }
}
