/*
 * Manages a user's server-side policy settings: it fetches policy lists, works out each policy's
 * agree status from sign-up and displayed terms, and from that puts or deletes email, phone-number
 * (SMS) and app-push settings, showing the dialogs these flows need. A lazily created singleton
 * keeps no per-call state. Every public flow reports through an NPListener, often after chained
 * asynchronous steps through NXToyRequestPostman, NXPPush and the runtime permission manager. The
 * stored policy API version selects V1 or V2 phone-number and funds-settlement implementations,
 * and the push service version gates each push method. setAllEnabledPolicy runs push, then email,
 * then phone-number setup.
 */
package kr.co.callalin.npaccount.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidatePolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.NXPPushPolicy;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementDialog;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementItemConfirmDialog;
import kr.co.callalin.toy.listener.NPListener;

/***
 * 서버의 정책 설정 API 호출을 담당
 */
public class NXPPolicyManager {
    /**
     * Result codes for policy checks. CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER is the code sent
     * to validatePolicy and matched in V1 policy lists. getSmsEnabled compares a validate result
     * against CODE_POLICY_NONE_TARGET_USER.
     */
    public static final int CODE_POLICY_NONE = 2500;
    public static final int CODE_POLICY_NONE_TARGET_USER = 2501;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS = 2502;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE = 2503;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE = 2504;
    public static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;
    /**
     * Type codes compared with NXPPolicy.getType(). setAllEnabledPolicy switches on the phone,
     * email, ad-push and night-push types. The ad-message methods look only for the phone-number
     * type.
     */
    public static final int CODE_POLICY_TYPE_PHONE_NUMBER = 1; //한국 SMS 수신동의
    public static final int CODE_POLICY_TYPE_EMAIL = 2; //이메일 수집 동의
    public static final int CODE_POLICY_TYPE_FUNDS_SETTLEMTNT = 3;
    public static final int CODE_POLICY_TYPE_AD_PUSH = 4;
    public static final int CODE_POLICY_TYPE_NIGHT_PUSH = 5;
    /**
     * Policy category strings for the V1 list request; getSmsEnabled passes TYPE_POLICY_TERMS.
     */
    public static final String TYPE_POLICY_PURCHASE = "purchase";
    public static final String TYPE_POLICY_TERMS = "terms";
    /**
     * The three status values that getPolicyStatus returns. They are also compared against the
     * server-side NXPPolicy.getStatus(), so both sources share this numbering.
     */
    public static final int POLICY_NONE = 0;
    public static final int POLICY_AGREE = 1;
    public static final int POLICY_DISAGREE = 2;

    /**
     * Key in the validatePolicy data map that carries the optional-terms agreement as an int.
     */
    public static final String CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE = "isTermsAgree";

    /**
     * Keys and method values for the validatePolicy data map. The phone entry holds a number
     * string, and the method entry takes the get/put/delete values below.
     */
    public static final String CODE_VALIDATE_POLICY_DATA_PHONE = "phone";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD = "method";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

    /**
     * volatile makes the double-checked locking in getInstance safe under the Java memory model,
     * so no thread can see a partly constructed instance.
     */
    private volatile static NXPPolicyManager instance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both passed the first check from creating two instances.
     */
    public static NXPPolicyManager getInstance() {
        if (instance == null) {
            synchronized (NXPPolicyManager.class) {
                if (instance == null) {
                    instance = new NXPPolicyManager();
                }
            }
        }
        return instance;
    }

    /**
     * A private constructor leaves getInstance as the only way to obtain the manager.
     */
    private NXPPolicyManager() {
    }

    /***
     * 사용자의 정책보기
     *
     * @param ctx MCC, MNC 를 가져오기 위한 Context
     * @param policyType
     * @param listener 정책 요청 후 콜백 리스너
     */
    public void getPolicyListV1(final Context ctx, final String policyType, final NPListener listener) {
        // The MCC and MNC come back from NXTelephonyUtil as strings and can be null.
        String mcc = NXTelephonyUtil.getMcc(ctx);
        String mnc = NXTelephonyUtil.getMnc(ctx);

        int nMcc, nMnc;
        // A null string becomes 0. Any parse failure resets both values to 0. For example, mcc
        // "310" with mnc "xx" makes the second parseInt throw, and nMcc drops back to 0 even
        // though it had already parsed.
        try {
            nMcc = mcc == null ? 0 : Integer.parseInt(mcc);
            nMnc = mnc == null ? 0 : Integer.parseInt(mnc);
        } catch (Exception e) {
            nMcc = 0;
            nMnc = 0;
        }

        // The request carries the numeric network codes plus the policy category string, such as
        // TYPE_POLICY_TERMS from getSmsEnabled.
        NXToyGetPolicyRequest postData = new NXToyGetPolicyRequest(nMcc, nMnc, policyType);
        // The server result goes to the caller unchanged. With a null listener the request is
        // still sent, but its result is dropped.
        NXToyRequestPostman.getInstance().postRequest(postData, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult nxJSONResult) {
                if (listener != null) {
                    listener.onResult(nxJSONResult);
                }
            }
        });
    }

    /**
     * Same MCC/MNC handling as getPolicyListV1, with no category. Callers here cast the result to
     * NXToyGetPolicyListResult and read result.policyList.
     */
    public void getPolicyListV2(final Context ctx, final NPListener listener) {
        String mcc = NXTelephonyUtil.getMcc(ctx);
        String mnc = NXTelephonyUtil.getMnc(ctx);

        int nMcc, nMnc;
        try {
            nMcc = mcc == null ? 0 : Integer.parseInt(mcc);
            nMnc = mnc == null ? 0 : Integer.parseInt(mnc);
        } catch (Exception e) {
            nMcc = 0;
            nMnc = 0;
        }

        NXToyGetPolicyListRequest postData = new NXToyGetPolicyListRequest(nMcc, nMnc);
        NXToyRequestPostman.getInstance().postRequest(postData, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {
                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Posts a policy code with a free-form data map. Inside this class the map is built from the
     * CODE_VALIDATE_POLICY_DATA_* keys: phone, method (get or put) and isTermsAgree.
     */
    public void validatePolicy(int policyCode, Map<String, Object> data, final NPListener listener) {
        NXToyValidatePolicyRequest postData = new NXToyValidatePolicyRequest(policyCode, data);
        NXToyRequestPostman.getInstance().postRequest(postData, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 푸시, SMS 기능 셋팅 스크린 보여주기
     *
     * @param activity
     * @param listener 푸시, SMS 셋팅 결과 요청 리스너
     */
    public void showPushNSmsSetting(Activity activity, NPListener listener) {
        // This overload works only when the push service version is exactly 1. Any other version
        // returns UnSupportedVersionError, tagged ShowPushNSMSSetting, without showing a dialog.
        if (NXPPush.getPushServiceVersion() != 1) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.ShowPushNSMSSetting.getValue());

            if (listener != null) {
                listener.onResult(result);
            }

            return;
        }

        // No menu option is passed, so the title and labels are left to NXPPush.
        NXPPush.showPushSettingDialog(activity, null, listener);
    }

    /**
     * 타이틀 지정
     * @param activity
     * @param title
     * @param listener
     */
    public void showPushNSmsSetting(Activity activity, String title, String pushLabel, String smslabel, NPListener listener) {
        // Same version-1 gate as the overload above. The custom title and both labels are wrapped
        // in an NXPPushMenuOption.
        if (NXPPush.getPushServiceVersion() != 1) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.ShowPushNSMSSetting.getValue());

            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }
        NXPPush.showPushSettingDialog(activity, new NXPPushMenuOption(title, pushLabel, smslabel), listener);
    }

    /**
     * 푸시 메뉴 표시
     *
     * @param activity
     * @param listener
     */
    public void showPolicySettings(Activity activity, final NPListener listener) {
        // The reverse gate of showPushNSmsSetting: this needs push service version 2 or higher,
        // and the error is tagged ShowPushMenu. Both methods open the same NXPPush settings
        // dialog.
        if (NXPPush.getPushServiceVersion() < 2) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.ShowPushMenu.getValue());

            if (listener != null) {
                listener.onResult(result);
            }

            return;
        }

        NXPPush.showPushSettingDialog(activity, null,  listener);
    }

    /**
     * 사용자가 동의한 모든 정책의 약관리스트들을 기반으로 정책을 설정함.
     *
     * @param activity
     * @param signUpTermsList 로그인 유저의 약관 정보
     * @param displayedTerms  로그인 전에 사용자에게 보였던 약관 정보
     * @param listener
     */
    public void setAllEnabledPolicy(final Activity activity, final List<NXToyTerm> signUpTermsList, final List<NXToyTerm> displayedTerms, final NPListener listener) {
        // The V2 policy list is always used here, whatever policy API version is stored.
        getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("setAllEnabledPolicy : " + result);
                // The cast comes before the error check, so the postman must hand back an
                // NXToyGetPolicyListResult on failures as well.
                NXToyGetPolicyListResult objResult = (NXToyGetPolicyListResult) result;
                // On any server error the raw result goes back to the caller, and no push, email
                // or phone policy is touched.
                if (objResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                NXPPolicy phoneNumPolicy = null;
                NXPPolicy emailPolicy = null;
                NXPPolicy adPushPolicy = null;
                NXPPolicy nightPushPolicy = null;

                // If two policies share a type, the later one in the list wins. Types outside
                // these four, such as funds settlement, are ignored.
                for (NXPPolicy policy : objResult.result.policyList) {
                    switch (policy.getType()) {
                        case CODE_POLICY_TYPE_PHONE_NUMBER:
                            phoneNumPolicy = policy;
                            break;
                        case CODE_POLICY_TYPE_EMAIL:
                            emailPolicy = policy;
                            break;
                        case CODE_POLICY_TYPE_AD_PUSH:
                            adPushPolicy = policy;
                            break;
                        case CODE_POLICY_TYPE_NIGHT_PUSH:
                            nightPushPolicy = policy;
                            break;
                    }
                }

                //푸시(광고성) , 푸시(나이트)v2 정책 설정은 무조건 설정해야함
                processSetupPolicyWithPushReceiveAgreement(activity, signUpTermsList, displayedTerms, adPushPolicy, nightPushPolicy);

                //이메일 수집 정책 설정
                if(emailPolicy != null) {
                    // The email setup is fire-and-forget: its put or delete result is only logged
                    // and does not hold up the listener.
                    processSetupPolicyWithEmailCollection(signUpTermsList, displayedTerms, emailPolicy);
                }

                //한국 SMS 수신 정책 설정
                if (phoneNumPolicy != null) {
                    // Only the phone-number branch decides when the listener fires. The push and
                    // email requests started just before may still be in flight when the caller
                    // receives its result.
                    processSetupPolicyWithPhoneNumberCollection(activity, signUpTermsList, displayedTerms, phoneNumPolicy, listener);
                } else {
                    if (listener != null) {
                        // With no phone-number policy, the caller gets a plain code-0 result with
                        // empty texts.
                        listener.onResult(new NXToyResult(0, "", ""));
                    }
                }
            }

        });

    }

    /**
     * 푸시 정책이 켜져 있는지 여부를 체크하는 로직
     * @param agreeTermsList
     * @param pushPolicy
     * @return
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy pushPolicy) {
        //{0:None, 1:Agree, 2:Disagree}
        int pushPolicyStatus = 0;

        // A missing policy leaves the status at 0, which counts as enabled.
        if (pushPolicy != null) {
            int status = getPolicyStatus(agreeTermsList, pushPolicy);
            ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + status);
            // Only POLICY_AGREE maps to 1. POLICY_NONE from getPolicyStatus is folded into 2
            // together with POLICY_DISAGREE. Example: a policy whose terms are not all in the list
            // gives NONE, then 2, and the method returns false.
            pushPolicyStatus = status == POLICY_AGREE ? 1 : 2;
            ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + pushPolicyStatus);
        }

        // The result is false only when a policy exists and its terms status is not AGREE.
        return pushPolicyStatus != 2; //none , agree 는 다 true 리턴
    }

    /**
     * 로그아웃 상태에서 푸시 토큰은 레지스트레이션 됬지만 , 푸시 정책 설정이 안되어있으면 로그인 후 푸시 정책에 반영
     */
    private void processSetupPolicyWithPushReceiveAgreement(final Activity activity, final List<NXToyTerm> agreeTermsList, final List<NXToyTerm> displayedTerms, final NXPPolicy adPushPolicy, final NXPPolicy nightPushPolicy) {
        //GCM==1
        if (NXPPush.getPushServiceVersion() == 1) {
            // Push service version 1 has no ad or night policy split, so nothing is set up.
            return;
        }

        // The current push policy is fetched first. Its error code decides whether to edit
        // existing settings or build new ones.
        NXPPush.getPolicy(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                //statusCode에 따라 adPushEnable, nightPushEnable 라 판단함
                //{0:None, 1:Agree, 2:Disagree}
                ToyLog.d("in Get push policy Listener. agreeTermsList:"+agreeTermsList+", adPushPolicy:"+adPushPolicy+", nightPushPolicy:"+nightPushPolicy);

                // Both flags are computed from the terms before branching. The unregistered branch
                // may then override them per country.
                boolean adPushEnable  = isEnabledPushPolicy(agreeTermsList, adPushPolicy);
                boolean nightPushEnabled = isEnabledPushPolicy(agreeTermsList, nightPushPolicy);

                NXPPushPolicies pushPolicies;

                // The device is registered. The server's existing policies are the base, and only
                // the settings whose terms were shown in this session are overwritten. The others
                // keep their stored values.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) { //앱 푸시 번호가 등록이 되어있음
                    pushPolicies = ((NXToyGetPushPolicyResult) result).result.policies;

                    //광고성 푸시정책 및 야간수신동의 정책이 있다면 해당 값으로 셋팅
                    if(adPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, adPushPolicy.getTermsList())) {
                        // Example: the ad policy's terms were displayed and agreed, so ad push is
                        // set true. If they were not displayed, the stored ad value stays as it
                        // is.
                        pushPolicies.setEnableAdPolicy(adPushEnable);
                    }

                    if(nightPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, nightPushPolicy.getTermsList())) {
                        // The night setting is overwritten on the same condition, using the night
                        // policy's own terms.
                        pushPolicies.setEnableNightPolicy(nightPushEnabled);
                    }
                } else if (result.errorCode != NXPPushErrorCode.NotRegisteredNpsn.getValue()) { //미등록 외의 에러
                    //그냥 리턴하기
                    return;
                } else { //앱 푸시 번호가 등록되어 있지 않음
                    // The device is not registered, so a fresh NXPPushPolicies object is filled
                    // from the computed flags.
                    pushPolicies = new NXPPushPolicies();

                    //국가별 처리
                    if(adPushPolicy == null) {
                        // A Korean user with no ad-push policy gets both ad and night push off,
                        // even though a missing policy counts as enabled above.
                        if(NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) { //정책에 광고성 푸시가 없으며 한국 유저인 경우
                            adPushEnable = false;
                            nightPushEnabled = false;
                        }
                    } else {
                        // A Korean user with an ad policy but no night policy gets night push off.
                        // Ad push keeps its terms-based value.
                        if(nightPushPolicy == null && NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
                            nightPushEnabled = false;
                        }
                    }

                    //야간 푸시는 광고성 푸시가 켜진 경우에만 켬
                    pushPolicies.setEnableAdPolicy(adPushEnable);
                    // Example: adPushEnable false with nightPushEnabled true stores night as
                    // false.
                    pushPolicies.setEnableNightPolicy(adPushEnable ? nightPushEnabled : false);
                }

                // Both branches that reach this point have assigned pushPolicies. The other-error
                // branch returns before it.
                ToyLog.d("Set push policy. pushPolicies : " + pushPolicies.toString());

                // This calls the NXPPushPolicies overload, which requires push version 2 or
                // higher, consistent with the early version-1 return above. Its result is only
                // logged.
                setPushPolicy(activity, pushPolicies, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        ToyLog.d("setPushPolicy result :  " + result.toString());
                    }
                });
            }
        });
    }


    /**
     * <pre>
     *     Policy 가 연결된 약관중에 동의한 약관의 개수를 카운팅
     * </pre>
     *
     * @param signUpTermsList
     * @param policy
     * @return
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> signUpTermsList, final NXPPolicy policy) {
        // Counts the policy's terms that the user agreed to in the given list. Policy terms
        // missing from the list are skipped instead of counting as disagreements.
        int agreeTermsCount = 0; //policy와 연결되어 있고, 유저가 동의한 약관 개수
        // The list is keyed by termID so each policy term needs one map lookup.
        HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);

        for (NXToyTerm policyTerm : policy.getTermsList()) {
            // Example: policy terms 10, 11 and 12. The sign-up list has 10 with isAgree 1, 11 with
            // isAgree 0, and no 12. The count is 1.
            NXToyTerm signUpTerm = signUpTermsMap.get(policyTerm.termID);
            if (signUpTerm == null) {
                ToyLog.d("Not exist in signUpTerm.  policyTermsId:"+policyTerm.termID);
                continue;
            }

            // Only the exact value 1 counts as agreement. Any other isAgree value is ignored.
            if (signUpTerm.isAgree == 1) {
                agreeTermsCount++;
                ToyLog.d("Get agree terms. AgreeTermsId :"+signUpTerm.termID+", matchCount:"+agreeTermsCount);
            }

        }
        return agreeTermsCount;
    }

    /**
     * <pre>
     *     Policy 와 연결된 약관들을 모두 유저가 동의를 했는지 여부를 체크
     *     1개라도 동의 하지 않은 약관이 있다면 false 리턴
     * </pre>
     *
     * @param signUpTermsList
     * @param policy
     * @return
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> signUpTermsList, final NXPPolicy policy) {
        // The count is compared with the policy's full terms list, so a term absent from the
        // sign-up list makes the result false.
        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(signUpTermsList, policy);
        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:"+alreadyAgreeTermsCountLinkedToPolicy+", termsListLinkedToPolicy.size:"+policy.getTermsList().size());

        // A policy with an empty terms list gives 0 == 0, which is true. Callers test isEmpty()
        // first anyway.
        return alreadyAgreeTermsCountLinkedToPolicy == policy.getTermsList().size(); // 약관 연결 개수 == 약관동의 개수 -> true
    }

    /**
     * 이메일 수집 정책 설정
     *
     * @param signUpTermsList
     * @param displayedTermsList
     * @param emailPolicy
     */
    private void processSetupPolicyWithEmailCollection(List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayedTermsList, final NXPPolicy emailPolicy) {
        // The size calls here mean both terms lists must be non-null.
        ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. emailPolicyStatus:" + emailPolicy.getStatus() + ", signUpTermsList.size:" + signUpTermsList.size() + ", displayTermsList.size:" + displayedTermsList.size());

        // Without a session there is no email identity to put or delete, so the step ends
        // silently.
        NXToySession currentSession = NXToySessionManager.getInstance().getSession();
        if (currentSession == null) {
            ToyLog.d("Email collection status : session is null");
            return;
        }

        // The email id from the session is the key for both the put and the delete request.
        String emailId = currentSession.getEmailId();

        //이메일 아이디가 없으면 put/delete 의미 없으므로
        if (NXStringUtil.isNull(emailId)) {
            ToyLog.d("Email collection status : email is null or empty emailId :[" + NXStringUtil.getMaskedEmail(emailId) + "]");
            return;
        }

        // The terms list linked to the email policy is reused by the checks below.
        List<NXToyTerm> termsListLinkedToPolicy = emailPolicy.getTermsList();

        //이메일 수집 정책이 None 이고, 정책에 연결된 약관이 없거나 정책에 연결된 약관들을 모두 동의한 경우에는 put
        if (emailPolicy.getStatus() == POLICY_NONE && (termsListLinkedToPolicy.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {
            // The server has no email decision yet, and either no terms gate the policy or every
            // linked term is agreed. The email is registered right away, and the result is only
            // logged.
            putEmailPolicy(emailId, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("Email policy result :  " + result);
                }
            });
            // Returning here skips the displayed-terms check, so this put happens even if the
            // terms were not shown in this session.
            return;
        }

        //약관 설정과 연관된 정책에서 추가된 약관이 아닐 경우
        if (!isAddedTermsOfPolicy(displayedTermsList, termsListLinkedToPolicy)) {
            // None of the policy's terms were shown in this session, so the user made no new
            // choice and the server state is left alone.
            ToyLog.d("Not exist added terms list in email policy");
            return;
        }


        // Computed from the sign-up list. NONE (a linked term is missing) is treated like DISAGREE
        // below.
        int emailPolicyStatus = getPolicyStatus(signUpTermsList, emailPolicy);

        // Any status other than AGREE deletes the email registration.
        if (emailPolicyStatus != POLICY_AGREE) {//이메일 수집 비동의
            ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId));
            // A null listener is allowed: deleteEmailPolicy logs and drops its result.
            deleteEmailPolicy(emailId, null);
        } else { //이메일 수집 동의
            // The terms say AGREE, so the email is registered again.
            putEmailPolicy(emailId, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("Email policy result :  " + result);
                }
            });
        }
    }


    /**
     * 한국 SMS 수신동의 정책 설정
     *
     * @param signUpTermsList
     * @param displayedTermsList
     * @param phoneNumberPolicy
     * @param listener
     */
    private void processSetupPolicyWithPhoneNumberCollection(final Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayedTermsList, final NXPPolicy phoneNumberPolicy, final NPListener listener) {

        // The terms list linked to the phone-number policy, used by the same three-step decision
        // as the email setup.
        List<NXToyTerm> termsListLinkedToPolicy = phoneNumberPolicy.getTermsList();

        // Same rule as the email setup: server status NONE plus no linked terms or all terms
        // agreed starts number collection. Collection may show the notice dialog and the
        // permission request.
        if (phoneNumberPolicy.getStatus() == POLICY_NONE && (termsListLinkedToPolicy.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy))) {
            collectionPhoneNumberIfAvailable(activity, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("Phone number policy result : " + result);
                    // The collection result, which can be a failure code, becomes the result of
                    // setAllEnabledPolicy.
                    listener.onResult(result);
                }
            });
            return;
        }

        // A default code-0 result for the paths that change nothing.
        NXToyResult result = new NXToyResult(0, "", "");

        // None of the policy's terms were displayed, so the user made no choice and the caller
        // gets the code-0 result.
        if (!isAddedTermsOfPolicy(displayedTermsList, termsListLinkedToPolicy)) {
            ToyLog.d("Not exist added terms list in phone number policy");
            listener.onResult(result);
            return;
        }

        // Status from the sign-up terms. Anything but AGREE takes the opt-out branch.
        int phonePolicyStatus = getPolicyStatus(signUpTermsList, phoneNumberPolicy);

        //한국 이통사 SMS 정책 설정.
        if (phonePolicyStatus != POLICY_AGREE) { //한국 SMS 수신 비동의
            String phoneNumber;
            NXRuntimePermissionManager permissionMgr = NXRuntimePermissionManager.getInstance();

            // Build.VERSION_CODES.Q is API 29. Up to 29 the number is read under READ_PHONE_STATE,
            // and above it under READ_PHONE_NUMBERS, so at most one of these two flags can be
            // true.
            boolean isNotUsedPhoneStatePermission = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !permissionMgr.checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE");
            boolean isNotUsedPhoneNumberPermission = android.os.Build.VERSION.SDK_INT  > Build.VERSION_CODES.Q && !permissionMgr.checkGrantedPermission(activity, "android.permission.READ_PHONE_NUMBERS");


            // Without the permission for this SDK level the number cannot be read, so the opt-out
            // is skipped and the caller gets the code-0 result.
            if (isNotUsedPhoneStatePermission || isNotUsedPhoneNumberPermission) { //전화번호 권한 미사용 상태면 수행안함.

                ToyLog.d("Phone number collection status : not used permission");
                listener.onResult(result);
                return;
            }

            // The number is read only after the permission check, and then used as the key of the
            // delete request.
            phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);

            // The delete result, success or not, is handed to the caller.
            deletePhoneNumberPolicy(phoneNumber, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("deletePhoneNumber");
                    listener.onResult(result);
                }
            });
        } else { //한국 SMS 수신동의

            // On agreement the number is collected, which may show the notice dialog and the
            // permission prompt, and then put.
            collectionPhoneNumberIfAvailable(activity, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.dd("Phone number policy result : " + result);
                    listener.onResult(result);
                }
            });
        }
    }


    /**
     * 현재 그려진 약관 리스트에 포함되어 있는 policy's 약관 리스트 유무
     *
     * @param displayedTermsList
     * @param policyTermsList
     * @return
     */
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayedTermsList, List<NXToyTerm> policyTermsList) {
        // A policy with no terms is never treated as displayed.
        if (policyTermsList.isEmpty()) {
            ToyLog.d("policyTermsList is empty");

            return false;
        }

        // With nothing displayed, no policy term can match.
        if (displayedTermsList.isEmpty()) {
            ToyLog.d("Policy DisplayTermsList is empty.");
            return false;
        }

        // Returns true as soon as one policy term was displayed. Example: policy terms 3 and 7
        // with displayed terms 7 and 9 gives true, because of 7.
        Map<Integer, NXToyTerm> displayedTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(displayedTermsList);
        for (NXToyTerm policyTerm : policyTermsList) {
            if (displayedTermsMap.containsKey(policyTerm.termID)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 정책에 연결된 약관 리스트가 signupTermsList 에 모두 포함되어있는지 체크.
     *
     * @param signUpTermsList
     * @param policyTermsList
     * @return
     */
    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> signUpTermsList, List<NXToyTerm> policyTermsList) {
        // An empty map or an empty policy list returns false. getPolicyStatus handles the empty
        // policy list first, so there an empty map is what yields false.
        if (signUpTermsList.isEmpty() || policyTermsList.isEmpty()) {
            return false;
        }

        for (NXToyTerm policyTerm : policyTermsList) {
            // A single missing termID is enough to fail. isAgree is not checked here.
            if (!signUpTermsList.containsKey(policyTerm.termID)) {
                return false;
            }
        }

        return true;
    }



    /**
     * policyStatus 구하기
     * @param signUpTermsList 로그인시 반환한 약관리스트
     * @param policy
     * @return
     */
    public int getPolicyStatus(List<NXToyTerm> signUpTermsList, NXPPolicy policy) {
        //연결된 약관이 없을 경우에는 Agree, 아닐경우 none, agree, disagree
        List<NXToyTerm> policyTermsList = policy.getTermsList();

        //설정된 약관이 없는 경우
        if (policyTermsList.isEmpty()) {
            // A policy with no linked terms counts as agreed, so it never blocks a put.
            return POLICY_AGREE;
        }

        // Keyed by termID. termsListToTermsMap belongs to NXPTermsManager.
        HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);

        // If any policy term is absent from the sign-up list, the user has not seen or answered
        // it, and the status is NONE.
        if (!isAllIncludedTermsFromPolicy(signUpTermsMap, policyTermsList)) {
            return POLICY_NONE;
        }

        //policyTermsList 기반의 signUpTermsList 에서 선별한 signUpTerm
        NXToyTerm signUpTerm;

        // Every lookup here succeeds, because the inclusion check above has run. Example: policy
        // terms 5 and 6. Sign-up list with 5 and 6 both isAgree 1 gives AGREE. Only 5 gives NONE.
        // 6 with isAgree 0 gives DISAGREE.
        for (NXToyTerm policyTerm : policyTermsList) {
            signUpTerm = signUpTermsMap.get(policyTerm.termID);
            if (signUpTerm.isAgree != 1) { // 1개라도 동의하지 않은 SignupTerm 이 있는 경우 Disagree
                return POLICY_DISAGREE;
            }
        }

        //그 외는 Agree
        return POLICY_AGREE;
    }

    /**
     * 이용자 정보 위탁 정책에 대해 동의 처리
     *
     * @param npToken
     * @param isOptionalTermsAgree 선택 약관 동의 상태
     * @param listener
     */
    public void setPersonalInformationConsignmentState(final Activity activity, String npToken, final int isOptionalTermsAgree, final NPListener listener) {
        // The session's credential is replaced by one with the same npsn and the given token. This
        // happens before validatePolicy is posted.
        NXToySessionManager currentSession = NXToySessionManager.getInstance();
        NXPAuthRequestCredential authRequestCredential = currentSession.getAuthRequestCredential();
        currentSession.onUpdateCredential(new NXPAuthRequestCredential(authRequestCredential.getNpsn(), npToken));

        Map<String, Object> params = new HashMap<>();
        // The phone number is sent empty with method put. The server gets only the optional-terms
        // flag, and the number is collected separately below.
        params.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_PHONE, "");

        params.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        params.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE, isOptionalTermsAgree);

        // The validate result is handed on unchanged on the early-return paths. On the collection
        // path the collection result replaces it.
        validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, params, new NPListener() {
            @Override
            public void onResult(final NXToyResult validatePolicyResult) {
                // The variable named phoneNoc holds the MNC.
                String phoneNoc = NXTelephonyUtil.getMnc(activity);
                String phoneMcc = NXTelephonyUtil.getMcc(activity);
                // Only when both network codes are null or empty does the method stop here and
                // report the validate result without collecting a number.
                if (NXStringUtil.isNull(phoneNoc) && NXStringUtil.isNull(phoneMcc)) {
                    if (listener != null) {
                        listener.onResult(validatePolicyResult);
                    }
                    return;
                }

                // Collection is attempted only when the optional terms were agreed (value 1). Any
                // other value reports the validate result.
                if (isOptionalTermsAgree != 1) {
                    if (listener != null) {
                        listener.onResult(validatePolicyResult);
                    }
                    return;
                }

                // Collection may show the notice dialog and the permission prompt, and its result
                // becomes this method's result.
                collectionPhoneNumberIfAvailable(activity, listener);
            }
        });
    }

    /**
     * 전화번호 데이터 수집을 위한 tos 확인 알럿 뷰 표시
     *
     * @param activity
     * @param listener
     */
    public void showPermissionNoticeDialog(final Activity activity, final NPListener listener) {
        // The dialog is built inside runOnUiThread, because view inflation and dialogs must run on
        // the UI thread. The method itself returns at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity);

                // The three texts come from NXToyLocaleManager, so they follow the SDK's locale
                // setting rather than only the device resources.
                String msg_top = nxToyLocaleManager.getString(R.string.npres_phone_number_collection_policy_msg_top);
                String msg_center = nxToyLocaleManager.getString(R.string.npres_phone_number_collection_policy_msg);
                String msg_bottom = nxToyLocaleManager.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

                LayoutInflater factory = activity.getLayoutInflater();
                // The layout is inflated with no parent because AlertDialog.Builder.setView
                // attaches it.
                View customView = factory.inflate(R.layout.nxp_permission_confirm_alert_view, null);
                Button btn = customView.findViewById(R.id.permissionConfirmButton);
                TextView title_top = customView.findViewById(R.id.permissionConfirmMessageTop);
                TextView title_middle = customView.findViewById(R.id.permissionConfirmMessage);
                TextView title_bottom = customView.findViewById(R.id.permissionConfirmMessageBottom);

                title_top.setText(msg_top);
                title_middle.setText(msg_center);
                // The bold style is applied to the existing typeface, keeping its family.
                title_middle.setTypeface(title_middle.getTypeface(), Typeface.BOLD);
                title_bottom.setText(msg_bottom);

                // The confirm button label also comes from the locale manager.
                btn.setText(nxToyLocaleManager.getString(R.string.confirm));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(customView).create();
                // Create and show the dialog
                final AlertDialog dialog = builder.show();
                // Outside touches cannot close the dialog. The back key can still cancel it, which
                // the cancel listener below handles.
                dialog.setCanceledOnTouchOutside(false);

                // The button reports code 0 before dismissing. dismiss() does not fire the
                // OnCancelListener, so the caller gets one callback.
                btn.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View view) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(0, "", ""));
                        }
                        dialog.dismiss();
                    }
                });

                // Cancelling with back also reports code 0, so callers cannot tell confirm from
                // back. Both lead to the same next step.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(0, "", ""));
                        }
                    }
                });
            }
        });
    }

    /**
     * 전화번호 정책 조회
     *
     * @param activity
     * @param phoneNumber
     * @param listener
     */
    public void getPhoneNumberPolicy(Activity activity,  String phoneNumber, final NPListener listener) {
        // A new V1 or V2 implementation is created on each call, chosen by the stored policy
        // version.
        NXPPhoneNumberPolicy nxpPhoneNumberPolicy = createPhoneNumberPolicy();

        // The implementation talks to the server and calls the listener itself.
        nxpPhoneNumberPolicy.getPolicy(activity, phoneNumber, listener);
    }

    /**
     * 전화번호 정책 put
     * 한국 SMS 수신동의 ON
     *
     * @param phoneNumber
     * @param listener
     */
    public void putPhoneNumberPolicy(String phoneNumber, final NPListener listener) {
        // Registers the number through the version-selected implementation. This is the opt-in
        // side of SMS consent.
        NXPPhoneNumberPolicy nxpPhoneNumberPolicy = createPhoneNumberPolicy();

        nxpPhoneNumberPolicy.putPolicy(phoneNumber, listener);
    }

    /**
     * 전화번호 정책 삭제
     * 한국 SMS 수신동의 OFF
     *
     * @param phoneNumber
     * @param listener
     */
    public void deletePhoneNumberPolicy(String phoneNumber, final NPListener listener) {
        // The opt-out side. collectionPhoneNumberIfAvailable also calls it with an empty number
        // when permission is denied.
        NXPPhoneNumberPolicy nxpPhoneNumberPolicy = createPhoneNumberPolicy();

        nxpPhoneNumberPolicy.deletePolicy(phoneNumber, listener);
    }

    /**
     * 사용자 단말 전화번호 수집
     * - SDK 버전별로 확인하는 권한 분기처리
     *
     * @param activity
     * @param listener
     */
    private void collectionPhoneNumberIfAvailable(final Activity activity, final NPListener listener) {
        boolean isAvailableCollection;

        // Checks whether the host app's manifest declares the permission for this SDK level, not
        // whether it is granted. A permission that is not declared cannot be requested at runtime.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            //game manifest에 정의된 권한이 없다면 수행안함.
            isAvailableCollection = NXRuntimePermissionManager.getInstance().isPermissionFromManifest(activity, "android.permission.READ_PHONE_STATE");
        } else {
            //game manifest에 정의된 권한이 없다면 수행안함.
            isAvailableCollection = NXRuntimePermissionManager.getInstance().isPermissionFromManifest(activity, "android.permission.READ_PHONE_NUMBERS");
        }

        // An undeclared permission ends collection with FAILED_GET_PHONE_NUMBER, with no dialog or
        // prompt.
        if (!isAvailableCollection) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // The npsn is captured now, so the flag updates in the later callbacks use this user even
        // if the session changes. A session must exist at this point.
        final long currentNpsn = NXToySessionManager.getInstance().getSession().getNpsn();

        // This listener handles the permission-request result. It is only built here and runs
        // after the notice dialog and the system prompt.
        final NPListener getPhoneNumberListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("collectPhoneNumber Result : " + result.toString());
                // If the user refuses the permission, the collection flag is cleared, the number
                // policy is deleted with an empty number, and PERMISSION_DENIED is reported
                // whatever the delete returned.
                if (result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) { //사용자가 전화번호 권한을 거부함.
                    ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);
                    //전화번호 수집 플래그 해제
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(currentNpsn, false);
                    deletePhoneNumberPolicy("", new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            if (listener != null) {
                                listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                            }
                        }
                    });
                    return;
                }

                String phoneNumber = "";
                // Every non-denied result from getPhoneNumberAfterGrantPermission is an
                // NXToyPhoneNumberResult, including the failed-read case, so this cast holds for
                // those paths.
                NXToyPhoneNumberResult piNumberResult = (NXToyPhoneNumberResult) result;

                phoneNumber = piNumberResult.result.phoneNumber;

                // A readable number is put, and the put result goes straight to the caller.
                if (!NXStringUtil.isNull(phoneNumber)) { //전화번호를 수집한 경우
                    putPhoneNumberPolicy(phoneNumber, listener);
                } else {
                    // Permission was granted but no number could be read, so the flag is cleared
                    // and the caller gets FAILED_GET_PHONE_NUMBER.
                    ToyLog.d("Not found phone number. errorText : " + result.errorText);

                    //전화번호 수집 플래그 해제
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(currentNpsn, false);

                    if (listener != null) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
                    }
                    return;
                }
            }
        };

        boolean alreadyTryCollectionPhoneNumber;
        boolean isPermitPhoneInfo;
        // The same SDK split as above, but this checks the runtime grant rather than the manifest
        // declaration.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            isPermitPhoneInfo = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE");
        } else {
            isPermitPhoneInfo = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, "android.permission.READ_PHONE_NUMBERS");
        }

        //전화번호 수집 플래그가 저장되어 있는지 여부
        alreadyTryCollectionPhoneNumber = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(currentNpsn);

        //권한이 허용된 상태일 때만 전화번호 조회
        String phoneNumber;
        // The number is read only under a grant, so a missing permission yields an empty string
        // instead of a read attempt.
        if (isPermitPhoneInfo) {
            phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
        } else {
            phoneNumber = "";
        }

        //수집 플래그도 없고 전화번호도 없는 경우 실패 처리
        if (!alreadyTryCollectionPhoneNumber && NXStringUtil.isNull(phoneNumber)) {
            // No earlier collection flag and no readable number means collection fails without
            // prompting. Example: permission not granted and no flag gives an empty number, and
            // the method returns here.
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // The notice dialog's result is ignored. Confirm and back both go on to the permission
        // request.
        showPermissionNoticeDialog(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                //권한 띄워주고 콜백받기
                getPhoneNumberAfterGrantPermission(activity, getPhoneNumberListener);
            }
        });
    }

    /**
     * phone number를 얻기 위한 permission 작업 수행
     *
     * @param listener
     */
    public void getPhoneNumberAfterGrantPermission(final Activity activity, final NPListener listener) {
        // Only one permission is requested: READ_PHONE_STATE up to API 29, READ_PHONE_NUMBERS
        // above.
        String[] permissions = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? new String[]{"android.permission.READ_PHONE_STATE"} : new String[]{"android.permission.READ_PHONE_NUMBERS"};

        final NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // The result arrives through NXRuntimePermissionListener. The request code is passed as
        // given.
        permissionManager.requestPermissionsWithoutExplanation(activity, permissions, 10001, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                // An empty grantResults array can occur when a request is interrupted, and it is
                // treated like a refusal, as is a denial of the single permission.
                if (grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) { //거절했을 경우.
                    // On refusal an explanatory alert is shown. PERMISSION_DENIED reaches the
                    // caller only when the alert's button is clicked.
                    permissionManager.showPermissionAlert(activity, localeManager.getString(R.string.npres_runtime_permission_message_after), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NXToyResult result = new NXToyResult();
                            result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                            result.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                            result.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);

                            ToyLog.d("failed to get permission. " + result.toString());

                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                    });
                } else {
                    //허락했을때 처리
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                    // A success result is prepared before the read is checked. It is only
                    // delivered when a number was found.
                    NXToyPhoneNumberResult ret = new NXToyPhoneNumberResult(0, "success", "");
                    ret.result.phoneNumber = phoneNumber;

                    // Granted but no number, for example a device with no SIM number available:
                    // FAILED_GET_PHONE_NUMBER in an NXToyPhoneNumberResult, so the caller's cast
                    // still holds.
                    if (NXStringUtil.isNull(phoneNumber)) { //권한 허락해도 수집 실패
                        if (listener != null) {
                            NXToyPhoneNumberResult result = new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", "");
                            listener.onResult(result);
                        }
                        return;
                    } else { //권한 허락해서 수집도 성공
                        if (listener != null) {
                            listener.onResult(ret);
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * sms 수신 동의 여부 얻어오기
     *
     * @param listener
     */
    public void getSmsEnabled(final Activity activity, final NPListener listener) {
        // The result starts as code 0 with isEnable false and the GetSmsEnabled tag. The later
        // callbacks fill in this shared object.
        final NXToyGetSmsEnabledResult smsEnabledResult = new NXToyGetSmsEnabledResult(0, "", "");
        smsEnabledResult.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        smsEnabledResult.result.isEnable = false;

        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();
        // SMS consent applies only to Korea. Any other country gets success with isEnable false,
        // and no request is sent.
        if (nxToyLocaleManager.getCountry() != NXLocale.COUNTRY.Korea) { //한국이 아닌경우 false
            if (listener != null) {
                listener.onResult(smsEnabledResult);
            }
            return;
        }

        //한국이면서 permission이 없다면 에러를 반환
        boolean permissionGranted;
        // The same SDK split between READ_PHONE_STATE and READ_PHONE_NUMBERS.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permissionGranted = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE");
        } else {
            permissionGranted = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, "android.permission.READ_PHONE_NUMBERS");
        }
        // No grant means PERMISSION_DENIED with a localized message, and no server call is made.
        if (!permissionGranted) {
            if (listener != null) {
                smsEnabledResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                smsEnabledResult.errorText = nxToyLocaleManager.getString(R.string.npres_runtime_permission_denied_common_msg);
                listener.onResult(smsEnabledResult);
            }
            return;
        }

        // Policy version 2 asks the phone-number policy directly. Every other version, including
        // unset values, uses the V1 list below.
        if (this.getPolicyVersion() == 2) {
            this.getPhoneNumberPolicy(activity, NXTelephonyUtil.getPhoneNumber(activity), new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // Error fields are always copied, so a failed lookup reaches the caller with
                    // isEnable still false.
                    smsEnabledResult.errorCode = result.errorCode;
                    smsEnabledResult.errorText = result.errorText;
                    smsEnabledResult.errorDetail = result.errorDetail;
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // Enabled only when the lookup succeeded and isSubscription equals 1.
                        smsEnabledResult.result.isEnable = ((NXToyPhoneNumberPolicyResult) result).result.isSubscription == 1;
                    }

                    if (listener != null) {
                        listener.onResult(smsEnabledResult);
                    }
                }
            });
        } else {
            // The V1 path first checks whether the phone-collection policy's terms were agreed,
            // then validates with method get.
            getPolicyListV1(activity, TYPE_POLICY_TERMS, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    smsEnabledResult.errorCode = result.errorCode;
                    smsEnabledResult.errorText = result.errorText;
                    smsEnabledResult.errorDetail = result.errorDetail;
                    // The cast and field read happen before the error check, so the result must be
                    // an NXToyPolicyResult even on failure. A null list is handled below.
                    List<NXToyPolicy> policies = ((NXToyPolicyResult) result).result.policy;
                    boolean alreadyTerms = false;

                    // Looks for an entry with the Korean phone-collection code and isTermsAgree 1.
                    // The first such entry is enough.
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && policies != null) {
                        for (NXToyPolicy policy : policies) {
                            if (policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && policy.isTermsAgree == 1) {
                                alreadyTerms = true;
                                break;
                            }
                        }
                    }

                    //전화번호 수집 정책 약관에 동의한 경우
                    if (alreadyTerms) {
                        // The current device number goes into the validate request under the get
                        // method.
                        HashMap<String, Object> dataModel = new HashMap<String, Object>();
                        dataModel.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_PHONE, NXTelephonyUtil.getPhoneNumber(activity));
                        dataModel.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_GET);
                        validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, dataModel, new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                smsEnabledResult.errorCode = result.errorCode;
                                smsEnabledResult.errorText = result.errorText;
                                smsEnabledResult.errorDetail = result.errorDetail;

                                // isEnable becomes true only on success with result code
                                // CODE_POLICY_NONE_TARGET_USER. Any other code leaves it false.
                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()
                                        && ((NXToyValidatePolicyResult) result).result.code == NXPPolicyManager.CODE_POLICY_NONE_TARGET_USER) {
                                    smsEnabledResult.result.isEnable = true;
                                }
                                if (listener != null) {
                                    listener.onResult(smsEnabledResult);
                                }
                            }
                        });
                    } else {//정책 거부 및 미정책(null) 경우엔 none
                        // Terms not agreed, or no matching policy, report the default result with
                        // isEnable false.
                        if (listener != null) {
                            listener.onResult(smsEnabledResult);
                        }
                    }
                }
            });
        }
    }

    /**
     * 전화번호 수집 정책 구현체 생성
     * @return
     */
    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        // Version 1 gets the V1 implementation. Every other stored value gets V2.
        NXPPhoneNumberPolicy nxpPhoneNumberPolicy;
        if (getPolicyVersion() == 1) {
            nxpPhoneNumberPolicy = new NXPPhoneNumberPolicyImplV1();
        } else {
            nxpPhoneNumberPolicy = new NXPPhoneNumberPolicyImplV2();
        }

        return nxpPhoneNumberPolicy;
    }

    /**
     * 이메일 정책 조회 (get)
     * @param listener
     */
    public void getEmailPolicy(final NPListener listener) {
        // All three email methods post through NXToyRequestPostman and rewrite the result the same
        // way before passing it on.
        ToyLog.d("EmailPolicy V2(Get)");

        NXToyGetEmailPolicyRequest requestData = new NXToyGetEmailPolicyRequest();
        NXToyRequestPostman.getInstance().postRequest(requestData, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {
                // With no listener the result is only logged.
                if(listener == null) {
                    ToyLog.d("EmailPolicy V2(Get) : listener is null");
                } else {
                    // The cast assumes the postman returns an NXToyEmailPolicyResult for this
                    // request, on errors as well.
                    NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;

                    emailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                    // Any policy parsed into the result is replaced by a new NXPPolicy carrying
                    // only the email type, so callers can tell the type but get no server status
                    // from it.
                    emailPolicyResult.result.policy = new NXPPolicy();
                    emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                    ToyLog.d("EmailPolicy V2(Get) : return result - " + result.toString());

                    listener.onResult(emailPolicyResult);
                }
            }
        });
    }

    /**
     * 이메일 정책 업데이트 (put)
     * @param emailID
     * @param listener
     */
    public void putEmailPolicy(String emailID, final NPListener listener) {
        ToyLog.d("EmailPolicy V2(Put)");

        // Registers the given email id for email consent. processSetupPolicyWithEmailCollection
        // calls this with the session's email id.
        NXToyPutEmailPolicyRequest requestData = new NXToyPutEmailPolicyRequest(emailID);
        NXToyRequestPostman.getInstance().postRequest(requestData, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {
                if(listener == null) {
                    ToyLog.d("EmailPolicy V2(Put) : listener is null");
                } else {
                    NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;

                    // The tag is set to PutEmailPolicy, so callers can tell this result from the
                    // get and delete results.
                    emailPolicyResult.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();
                    emailPolicyResult.result.policy = new NXPPolicy();
                    emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                    ToyLog.d("EmailPolicy V2(Put) : return result - " + result.toString());

                    listener.onResult(emailPolicyResult);
                }
            }
        });
    }

    /**
     * 이메일 정책 업데이트 (delete)
     * @param emailID
     * @param listener
     */
    public void deleteEmailPolicy(String emailID, final NPListener listener) {
        ToyLog.d("EmailPolicy V2(Delete)");

        // Removes the email registration. A null listener is allowed, as
        // processSetupPolicyWithEmailCollection passes one.
        NXToyDeleteEmailPolicyRequest requestData = new NXToyDeleteEmailPolicyRequest(emailID);
        NXToyRequestPostman.getInstance().postRequest(requestData, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {
                if(listener == null) {
                    ToyLog.d("EmailPolicy V2(Delete) : listener is null");
                } else {
                    NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;

                    // The tag is set to DeleteEmailPolicy, and the policy is replaced in the same
                    // way as in getEmailPolicy.
                    emailPolicyResult.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();
                    emailPolicyResult.result.policy = new NXPPolicy();
                    emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                    ToyLog.d("EmailPolicy V2(Delete) : return result - " + result.toString());

                    listener.onResult(emailPolicyResult);
                }
            }
        });
    }

    /**
     * <pre>
     *     결제 정책 약관동의 팝업 띄우기. 이전 결제 동의 했는지 여부에 따라 표시하는 다이얼로그가 달라짐.
     * </pre>
     * @param activity
     * @param itemName
     * @param itemPrice
     * @param productId
     * @param listener
     */
    public void showFundsSettlement(final Activity activity, String itemName, String itemPrice, String productId, NPListener listener) {
        // Final copies so the anonymous listeners below can capture the item details.
        final String resultItemName = itemName;
        final String resultItemPrice = itemPrice;
        final String resultProductId = productId;

        // A session object must exist. Only its login type is checked.
        NXToySession currentSession = NXToySessionManager.getInstance().getSession();

        int type = currentSession.getType();
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(type);

        // A logged-out user gets TOYSERVER_AUTH_NOT_VALID, tagged GetPolicy under policy version 1
        // and GetPolicyList otherwise, still wrapped with the item details.
        if (loginType == NXToyLoginType.LoginTypeNotLogined) {
            if (listener != null) {
                NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
                String errorMsg = toyLocaleManager.getString(R.string.npres_get_userinfo_fail);

                int policyVersion = getPolicyVersion();
                NXToyRequestTag requestTag = policyVersion == 1 ? NXToyRequestTag.GetPolicy : NXToyRequestTag.GetPolicyList;

                NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMsg, "", requestTag.getValue());
                listener.onResult(makeFundsSettlementPolicyResult(result, resultItemName, resultItemPrice, resultProductId));
            }
            return;
        }

        // A final alias of the caller's listener for use inside the inner classes.
        final NPListener resultListener = listener;

        // Receives the dialogs' final outcome. Under policy version 2 it retags the result as
        // GetPolicyList, then adds the item details before passing it on.
        final NPListener listenerIn = new NPListener() {

            @Override
            public void onResult(NXToyResult result) {

                if (resultListener != null) {
                    // The version is read again when the dialog finishes, not taken from when the
                    // flow started.
                    int policyVersion = getPolicyVersion();
                    if (policyVersion == 2) {
                        result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                    }
                    NXToyFundsSettlementPolicyResult resultModel = makeFundsSettlementPolicyResult(result, resultItemName, resultItemPrice, resultProductId);
                    resultListener.onResult(resultModel);
                }
            }
        };

        // 정책여부 파악
        NPListener mListener = new NPListener() {

            @Override
            public void onResult(NXToyResult result) {
                // The policy result is wrapped first, so error results also carry the item name,
                // price and product id.
                NXToyFundsSettlementPolicyResult resultModel = makeFundsSettlementPolicyResult(result, resultItemName, resultItemPrice, resultProductId);
                if (resultModel.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("Method Name : showFundsSettlement : error result : " + resultModel.toString());
                    if (resultListener != null) {
                        resultListener.onResult(resultModel);
                    }
                    return;
                }

                // Reading result.policy assumes the wrapped result has a non-null result object.
                NXPPolicy policy = resultModel.result.policy;

                // A successful result without a policy goes back unchanged and no dialog is shown.
                if (policy == null) { //있으면 안되는 케이스 방어 코드
                    if (resultListener != null) {
                        resultListener.onResult(resultModel);
                    }
                    return;
                }

                // A user who has not agreed gets the full settlement dialog with the policy terms.
                // Its outcome reaches listenerIn.
                if (policy.getStatus() == POLICY_DISAGREE) { // 2 = 비동의

                    NPFundsSettlementDialog dialog = NPFundsSettlementDialog.newInsatnce(activity,
                            resultItemName,
                            resultItemPrice);

                    dialog.setResultListener(listenerIn);

                    dialog.setPolicyTerms(policy.getTermsList());
                    dialog.showDialog(activity, "NPFundsSettlementDialog");

                } else if (policy.getStatus() == POLICY_AGREE) { // 1 = 동의

                    // A user who already agreed gets only the item confirmation dialog. Confirm
                    // and close both forward their result to listenerIn.
                    NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, resultItemName, resultItemPrice, false);
                    dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                        @Override
                        public void onConfirm(NXToyResult result) {
                            if (listenerIn != null) {
                                listenerIn.onResult(result);
                            }
                        }

                        @Override
                        public void onClose(NXToyResult result) {
                            if (listenerIn != null) {
                                listenerIn.onResult(result);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Back is not expected to be visible here, so cancel only logs and the
                            // caller gets no callback.
                            ToyLog.d("Back button visibility is gone");
                            ToyLog.d("On click back button - NPFundsSettlementItemConfirmDialog");
                        }
                    });

                    dialog.setPolicyTerms(policy.getTermsList());
                    dialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");
                } else {
                    // Any other status, such as POLICY_NONE, returns the wrapped result without a
                    // dialog.
                    if (resultListener != null) {
                        resultListener.onResult(resultModel);
                    }
                }
            }
        };

        // The V1 or V2 funds-settlement implementation fetches the policy, and mListener decides
        // which dialog to show.
        NXPFundsSettlementPolicy policy = createFundsSettlementPolicy();
        policy.getPolicy(activity, mListener);
    }

    /**
     * <pre>
     *     결제 정책 동의정보 생성 및 변경
     * </pre>
     * @param ctx
     * @param ageRange
     */
    public void putFundsSettlementPolicy(Context ctx, String ageRange, final NPListener listener) {
        // ageRange is passed through to the version-selected implementation as given.
        NXPFundsSettlementPolicy policy = createFundsSettlementPolicy();

        // The wrapper only adds a null check on the listener around the implementation's callback.
        policy.putPolicy(ctx, ageRange, new NPListener() {

            @Override
            public void onResult(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Version 1 gets the V1 implementation. Every other stored value gets V2, the same rule as for
     * phone-number policies.
     */
    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        int policyVersion = this.getPolicyVersion();

        NXPFundsSettlementPolicy policy;
        if (policyVersion == 1) {
            policy = new NXPFundsSettlementPolicyImplV1();
        } else {
            policy = new NXPFundsSettlementPolicyImplV2();
        }

        return policy;
    }

    /**
     * Read from common preferences on every call, so a stored change takes effect on the next call
     * without recreating the singleton.
     */
    private int getPolicyVersion() {
        return NXToyCommonPreferenceController.getInstance().getPolicyApiVer();
    }

    /**
     * An existing NXToyFundsSettlementPolicyResult is modified in place. Any other result is
     * copied field by field (code, texts, tag) into a new one.
     */
    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(final NXToyResult result, String itemName , String itemPrice, String productId) {
        NXToyFundsSettlementPolicyResult  fundsSettlementPolicyResult;
        if(result instanceof NXToyFundsSettlementPolicyResult) {
            fundsSettlementPolicyResult = (NXToyFundsSettlementPolicyResult) result;
        } else {
            fundsSettlementPolicyResult = new NXToyFundsSettlementPolicyResult();
            fundsSettlementPolicyResult.errorCode = result.errorCode;
            fundsSettlementPolicyResult.errorText = result.errorText;
            fundsSettlementPolicyResult.errorDetail = result.errorDetail;
            fundsSettlementPolicyResult.requestTag = result.requestTag;
        }

        // A null or empty name, price or product id is stored as an empty string, so callers never
        // read null from these fields.
        fundsSettlementPolicyResult.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
        fundsSettlementPolicyResult.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
        fundsSettlementPolicyResult.result.productId = NXStringUtil.isNull(productId) ? "" : productId;

        return fundsSettlementPolicyResult;
    }

    /**
     * <pre>
     * 1. 앱 푸시 정책 없는 경우 기본 정책 설정
     * 2. 앱 푸시 버전 = 1 인 경우 성공 반환 처리(gcm)
     * 3. 앱 푸시 이미 정책 설정한 경우 성공 반환 처리
     * </pre>
     * @param ctx
     */
    public void setDefaultPushPolicyIfNotRegistered(final Context ctx, final NPListener listener) {
        // Push version 1 has nothing to set up, so it reports an empty NXToyResult.
        if (NXPPush.getPushServiceVersion() == 1) {
            if(listener != null) {
                listener.onResult(new NXToyResult());
            }

            return;
        }

        // Only the NotRegisteredNpsn error leads to writing defaults. Every path reports an empty
        // default NXToyResult, so callers never see the underlying error code.
        NXPPush.getPolicy(ctx, new NPListener() {

            @Override
            public void onResult(NXToyResult nxToyResult) {
                ToyLog.d("getPushPolicyResult: " + nxToyResult);
                // Already registered: the existing push policy is kept as it is.
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXToyResult());
                    }
                    return;
                }

                // Other errors leave the push policy untouched.
                if (nxToyResult.errorCode != NXPPushErrorCode.NotRegisteredNpsn.getValue()) {
                    if (listener != null) {
                        listener.onResult(new NXToyResult());
                    }
                    return;
                }

                // An unregistered device gets both ad and night push on, without looking at any
                // terms.
                NXPPushPolicies policies = new NXPPushPolicies();
                policies.setEnableAdPolicy(true);
                policies.setEnableNightPolicy(true);

                // The setPolicy result is not inspected. The caller gets the same empty result
                // either way.
                NXPPush.setPolicy(ctx, policies, new NPListener() {

                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult());
                        }
                    }
                });
            }
        });
    }

    /**
     * 앱 푸시 정책 조회
     *
     * @param ctx
     * @param listener 앱 푸시 정책 조회 후 리스너
     */
    public void getPushPolicy(Context ctx, final NPListener listener) {
        // This needs push version 2 or higher. Lower versions get UnSupportedVersionError in an
        // NXToyGetPushPolicyResult tagged GetPushPolicy.
        if (NXPPush.getPushServiceVersion() < 2) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyGetPushPolicyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }

        final NXToySession session = NXToySessionManager.getInstance().getSession();
        // Compares the raw login-type int with the enum's value. A logged-out user gets
        // TOYSERVER_AUTH_NOT_VALID without a server call.
        if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            NXToyResult result = new NXToyGetPushPolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user");
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }

        NXPPush.getPolicy(ctx, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                // Not registered is turned into success with both ad and night off. The cast
                // assumes NXPPush returns an NXToyGetPushPolicyResult for this error.
                if (nxToyResult.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()) {
                    NXToyGetPushPolicyResult result = (NXToyGetPushPolicyResult) nxToyResult;
                    result.errorCode = 0;
                    result.errorText = "";
                    result.errorDetail = "";

                    NXPPushPolicies policies = new NXPPushPolicies();
                    policies.setEnableAdPolicy(false);
                    policies.setEnableNightPolicy(false);
                    result.result.policies = policies;

                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else {
                    // Success and every other error pass through unchanged.
                    if (listener != null) {
                        listener.onResult(nxToyResult);
                    }
                    return;
                }
            }
        });
    }

    /**
     * 기존 버전과의 호환을 위해 제공하는 메쏘드
     * @param ctx
     * @param status
     * @param listener
     */
    public void setPushPolicy(Context ctx, int status, NPListener listener) {
        // This int-status overload works only with push version 1. Other versions get
        // UnSupportedVersionError, tagged OnPush when status is AGREE and OffPush otherwise.
        if (NXPPush.getPushServiceVersion() != 1) {
            NXToyRequestTag requestTag = status == POLICY_AGREE ? NXToyRequestTag.OnPush : NXToyRequestTag.OffPush;
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), requestTag.getValue());

            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            // Only POLICY_AGREE enables push. NONE and DISAGREE both turn it off, and only the ad
            // setting is written.
            boolean enabledPush = status == POLICY_AGREE ? true : false;
            NXPPushPolicies policies = new NXPPushPolicies();
            policies.setEnableAdPolicy(enabledPush);

            NXPPush.setPolicy(ctx, policies, listener);
        }
    }

    /**
     * 앱 푸시 정책 설정
     * @param ctx
     * @param policies
     * @param listener
     */
    public void setPushPolicy(Context ctx, final NXPPushPolicies policies, final NPListener listener) {

        // This needs push version 2 or higher, the reverse of the int overload above.
        if (NXPPush.getPushServiceVersion() < 2) {

            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());

            if (listener != null) {
                listener.onResult(result);

            }
            return;
        }

        // A null policies object is refused with ParameterInvalid before any push call.
        if (policies == null) { //파라메터가 null인 경우 처리.
            NXPPushErrorCode errorCode = NXPPushErrorCode.ParameterInvalid;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());

            if(listener != null) {
                listener.onResult(result);
            }
            return;
        }


        // The update goes through NXPPush first. The change log is sent only after a successful
        // update.
        NXPPush.setPolicy(ctx, policies, new NPListener() {

            @Override
            public void onResult(NXToyResult nxToyResult) {
                // Logging needs both success and at least one game policy. Ad and night settings
                // alone produce no log.
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode() && policies.getGamePolicyList().size() > 0) {

                    List<Object> gamePolicys = new ArrayList<Object>();
                    Map<String, Object> map;
                    for (NXPPushPolicy policy : policies.getGamePolicyList())
                    {
                        map = new HashMap<String, Object>();

                        String key = policy.getKey();
                        // The flag is logged as the string "true" or "false".
                        String enable = Boolean.toString(policy.isEnabled());
                        String name = policy.getName();

                        map.put("apppushpolicykey", key);
                        map.put("apppushflag", enable);
                        map.put("apppushpolicyname", name);

                        gamePolicys.add(map);
                    }

                    Map<String, Object> logData = new HashMap<String, Object>();
                    logData.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
                    logData.put("apppushpolicyarray", gamePolicys);
                    // The service id and the per-policy maps are serialized to JSON and sent as a
                    // TOY_AppPushChange event.
                    String logString = NXJsonUtil.toJsonString(logData);

                    NXLog.getInstance().sendNXLog("TOY_AppPushChange", logString);
                }

                // The caller gets the push result whether or not the log was sent.
                if (listener != null) {
                    listener.onResult(nxToyResult);
                }
            }
        });
    }

    /**
     * v1 버전 정책 만들기
     * @param didAgreePushTerms
     * @return
     */
    private NXPPushPolicies makeV1PushPolicies(boolean didAgreePushTerms) {
        // Only the ad setting is filled. The night setting is left as NXPPushPolicies sets it.
        boolean enabledPush;

        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
        NXLocale.COUNTRY country = toyLocaleManager.getCountry();
        boolean isKRAccount = country == NXLocale.COUNTRY.Korea;

        // Korean accounts follow the terms agreement. Every other country is opted in.
        if (isKRAccount) { // 한국 계정이면 Agree 여부를 넣어줌.
            ToyLog.d("didAgreeAdPushTerms:" + didAgreePushTerms);
            enabledPush = didAgreePushTerms;
        } else { // 그 외의 나라의 계정이면 true(동의)로 처리
            enabledPush = true;
        }

        NXPPushPolicies policies = new NXPPushPolicies();
        policies.setEnableAdPolicy(enabledPush);

        return policies;
    }

    /**
     * v2 버전 정책 만들기
     * @param didAgreeAdPushTerms
     * @param didAgreeNightPushTerms
     * @return
     */
    private NXPPushPolicies makeV2PushPolicies( boolean didAgreeAdPushTerms, boolean didAgreeNightPushTerms) {
        // Same country rule as the V1 builder, but ad and night are each set from their own
        // agreement flag.
        NXPPushPolicies policies = new NXPPushPolicies();

        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
        NXLocale.COUNTRY country = toyLocaleManager.getCountry();
        boolean isKRAccount = country == NXLocale.COUNTRY.Korea;

        if (isKRAccount) { // 한국 계정이면 Agree 여부를 넣어줌.
            ToyLog.d("didAgreeAdPushTerms:" + didAgreeAdPushTerms+", didAgreeNightPushTerms:"+didAgreeNightPushTerms);
            policies.setEnableAdPolicy(didAgreeAdPushTerms);
            policies.setEnableNightPolicy(didAgreeNightPushTerms);
        } else { // 그 외의 나라의 계정이면 true(동의)로 처리
            policies.setEnableAdPolicy(true);
            policies.setEnableNightPolicy(true);
        }

        return policies;
    }


    /**
     * <pre>
     *     광고성문자 수신 정책 설정 상태 조회
     * </pre>
     * @param context
     * @param listener
     */
    public void getAdMessagePolicy(Context context, final NXPGetAdMessagePolicyListener listener) {
        // The listener is called with no null check on any path, so callers must pass one. A
        // session object must exist.
        NXToySession currentSession = NXToySessionManager.getInstance().getSession();
        int type = currentSession.getType();
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(type);

        if(loginType == NXToyLoginType.LoginTypeNotLogined) {
            NXPGetAdMessagePolicyResult result = new NXPGetAdMessagePolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),"not logged in user.");
            listener.onResult(result);
            return;
        }

        // The V2 list is always used, whatever the stored policy API version.
        getPolicyListV2(context, new NPListener() {

            @Override
            public void onResult(NXToyResult rslt) {
                if(rslt.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXPGetAdMessagePolicyResult(rslt.errorCode, rslt.errorText, rslt.errorDetail));
                    return;
                }

                NXToyGetPolicyListResult objResult = (NXToyGetPolicyListResult) rslt;
                List<NXPPolicy> policyList = objResult.result.policyList;

                // A null or empty list reports CODE_POLICY_SETTING_NOT_FOUND.
                if(policyList == null || policyList.isEmpty()) {
                    listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(),
                            "The policy setting is not found."));
                    return;
                }

                // Takes the first phone-number-type policy. Its title becomes the name, and it
                // counts as enabled only when the server status is AGREE, so NONE and DISAGREE
                // both read as off.
                for(NXPPolicy policy : policyList) {
                    if(policy.getType() != NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER) {
                        continue;
                    }

                    NXPGetAdMessagePolicyResult rsltOfSuccess = new NXPGetAdMessagePolicyResult();
                    rsltOfSuccess.result.name = policy.getTitle();
                    rsltOfSuccess.result.enable = policy.getStatus() == POLICY_AGREE;

                    listener.onResult(rsltOfSuccess);
                    return;
                }

                // A list with no phone-number policy reports
                // CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.
                listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(),
                        "The Advertisement text message setting for the policy setting is not found."));
            }
        });
    }

    /**
     * <pre>
     *      광고성문자 수신 정책 설정
     * </pre>
     * @param activity
     * @param enableDesired : 요청반영 하고자 하는 값(true / false)
     * @param listener
     */
    public void setAdMessagePolicy(final Activity activity,
                                   final boolean enableDesired, final NPListener listener) {
        // As in getAdMessagePolicy, the listener is called without null checks and a session must
        // exist.
        NXToySession currentSession = NXToySessionManager.getInstance().getSession();
        int type = currentSession.getType();
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(type);

        if(loginType == NXToyLoginType.LoginTypeNotLogined) {
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),"not logged in user."));
            return;
        }

        // Uses the V2 list to find the current ad-message (phone-number) policy before changing
        // it.
        getPolicyListV2(activity, new NPListener() {

            @Override
            public void onResult(NXToyResult rslt) {
                if(rslt.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXToyResult(rslt.errorCode, rslt.errorText, rslt.errorDetail));
                    return;
                }

                NXToyGetPolicyListResult objResult = (NXToyGetPolicyListResult) rslt;
                List<NXPPolicy> policyList = objResult.result.policyList;

                if(policyList == null || policyList.isEmpty()) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(),
                            "The policy setting is not found."));
                    return;
                }

                // Only the first phone-number-type policy is used.
                NXPPolicy policy = null;
                for(NXPPolicy iter : policyList) {
                    if(iter.getType() == NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER) {
                        policy = iter;
                        break;
                    }
                }

                if (policy == null) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(),
                            "The Advertisement text message setting for the policy setting is not found."));
                    return;
                }

                // A final copy for the nested listeners, which need the server status to choose
                // between delete and put.
                final NXPPolicy adMessagePolicy = policy;

                //현재 상태와 동일하게 요청이 들어온 경우에는 성공을 반환해주게 됨.
                if((policy.getStatus() == POLICY_AGREE && enableDesired == true) ||
                        ((policy.getStatus() == POLICY_DISAGREE) && enableDesired == false) ||
                        (policy.getStatus() == POLICY_NONE) && enableDesired == false ) {

                    // The state already matches the request, so nothing is sent. What remains is
                    // AGREE to off, DISAGREE to on, and NONE to on.
                    listener.onResult(new NXToyResult());
                    return;
                }

                NXPTermsManager termsManager = NXPTermsManager.getInstance();
                // The status is recomputed from the locally kept login terms, independent of the
                // server's policy status checked above.
                List<NXToyTerm> agreeTermsList = termsManager.getLoginTermsList();
                int policyStatus = getPolicyStatus(agreeTermsList, adMessagePolicy);
                final NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();

                // NONE means some linked term is missing from the login terms, so the user cannot
                // change this setting.
                if(policyStatus == POLICY_NONE) {
                    //약관이 None 이라면 설정할 수 없는 사용자라는 의미.
                    listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_NONRECIPIENT_USER.getCode(),
                            toyLocaleManager.getString(R.string.npres_policy_terms_not_using_msg)));
                    return;
                }

                // Turns the put or delete outcome into an empty success result, or into the error
                // code with a localized push/SMS message.
                final NPListener adMessagePolicyListener = new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(new NXToyResult());
                            return;
                        }

                        listener.onResult(new NXToyResult(result.errorCode,
                                toyLocaleManager.getString(R.string.npres_push_sms_error)));
                    }
                };

                //전화번호 수집 결과에 따라 전화번호 정책을 설정함.
                final NPListener phoneNumberCollectionListener = new NPListener() {

                    // A failed collection step is reported first, then the collection flag for the
                    // current session's npsn is cleared.
                    @Override
                    public void onResult(NXToyResult resultOfStep) {
                        if(resultOfStep.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(new NXToyResult(resultOfStep.errorCode,
                                    toyLocaleManager.getString(R.string.npres_phone_number_not_using_msg)));
                            NXToyCommonPreferenceController prefer = NXToyCommonPreferenceController.getInstance();
                            prefer.setPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getNpsn(), false);
                            return;
                        }

                        // A server status of AGREE means turning off, so delete. Any other status
                        // means turning on, so put.
                        NXToyPhoneNumberResult objPhoneNumberResult = (NXToyPhoneNumberResult) resultOfStep;

                        if(adMessagePolicy.getStatus() == POLICY_AGREE) {
                            //전화번호 수집 동의 -> 전화번호 수집 해제
                            deletePhoneNumberPolicy(objPhoneNumberResult.result.phoneNumber, adMessagePolicyListener);
                        } else {
                            //전화번호 미수집/미사용/무약속 -> 전화번호 수집 동의
                            putPhoneNumberPolicy(objPhoneNumberResult.result.phoneNumber, adMessagePolicyListener);
                        }
                    }
                };

                //기기권한조회를 위한 퍼미션 안내표시후 권한요청을 수행하고, 전화번호를 반환해야 함.
                final NPListener permissionNoticeResultListener = new NPListener() {

                    // Runs after the notice dialog. Confirm or back both lead to the system
                    // permission request.
                    @Override
                    public void onResult(NXToyResult result) {
                        //권한 띄워주고 콜백받기.
                        getPhoneNumberAfterGrantPermission(activity, phoneNumberCollectionListener);
                    }
                };

                // The grant is checked against the application context, with the same SDK split as
                // elsewhere.
                boolean permissionGranted;
                if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    permissionGranted = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity.getApplicationContext(), "android.permission.READ_PHONE_STATE");
                } else {
                    permissionGranted = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity.getApplicationContext(), "android.permission.READ_PHONE_NUMBERS");
                }
                
                NPListener termsAgreementListener;
                
                // DISAGREE in the login terms means the user must agree to the terms again before
                // the number can be collected.
                if(policyStatus == POLICY_DISAGREE) {
                    //약관이 Disagree 라면 약관재동의가 필요한 상태.

                    termsAgreementListener = new NPListener() {

                        // After the terms dialog, a failure stops the flow with a localized error.
                        // Success continues to the permission and number steps.
                        @Override
                        public void onResult(NXToyResult result) {
                            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                listener.onResult(new NXToyResult(result.errorCode,
                                        toyLocaleManager.getString(R.string.npres_push_sms_error)));
                                return;
                            }
                            
                            // The grant state captured before the terms dialog is used and not
                            // checked again. Without a grant, the notice dialog comes before the
                            // prompt.
                            if (permissionGranted == false) {
                                //전화번호 권한 요청하기 전에 전화번호 권한 안내 팝업 먼저 노출
                                showPermissionNoticeDialog(activity, permissionNoticeResultListener);
                                return;
                            }

                            getPhoneNumberAfterGrantPermission(activity, phoneNumberCollectionListener);
                        }
                    };
                    
                    // The dialog receives the policy's terms and the current login terms. The flow
                    // continues only through termsAgreementListener.
                    termsManager.showTermsAgreementFromPolicyDialog(activity,
                            policy.getTermsList(),
                            agreeTermsList,
                            termsAgreementListener);
                    return;
                }

                // Terms are already agreed. Without a grant, the notice dialog and the permission
                // prompt come next.
                if(permissionGranted == false) {
                    //전화번호 권한 요청하기 전에 전화번호 권한 안내 팝업 먼저 노출
                    showPermissionNoticeDialog(activity, permissionNoticeResultListener);
                    return;
                }

                //전화번호 권한을 얻었다면 전화번호를 구함.
                String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                // Granted but unreadable: the user gets FAILED_GET_PHONE_NUMBER with a localized
                // message, and no policy change is sent.
                if(NXStringUtil.isNull(phoneNumber)) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(),
                            toyLocaleManager.getString(R.string.npres_phone_number_not_using_msg)));
                    return;
                }

                // Same toggle as in the collection listener: delete when the server says AGREE,
                // put otherwise. Both report through adMessagePolicyListener.
                if(adMessagePolicy.getStatus() == POLICY_AGREE) {
                    //전화번호 수집 동의 -> 전화번호 수집 해제
                    deletePhoneNumberPolicy(phoneNumber, adMessagePolicyListener);
                } else {
                    //전화번호 미수집/무약속/미사용 -> 전화번호 수집 동의
                    putPhoneNumberPolicy(phoneNumber, adMessagePolicyListener);
                }
            }
        });
    }
}
