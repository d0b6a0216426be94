/*
 * Reads and writes push consent policies through server requests, splitting them into the
 * platform's ad policy (key "1"), its night policy (key "2"), and any number of game policies.
 * getPolicy turns the server response into NXPPushPolicies and caches the ad and night states in
 * static fields shared by every instance. setPolicy depends on that cache: when the ad state is
 * unknown it first calls getPolicy, then validates and posts the change on the main handler. A
 * request that enables night push while disabling ad push is either rejected or has its night
 * policy switched off, depending on the cached ad state.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v2.NXToyGetPolicyRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyPostPolicyRequest;
import kr.co.callalin.npaccount.push.result.v2.NXToyGetPolicyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushSettingImplV2 implements NXPPushSetting {

    /**
     * Policy keys in the push section of the server response; they are also used as request
     * parameter names through NXPPushPolicy.getKey.
     */
    public static final String KEY_AD_PUSH_POLICY = "1" ;
    public static final String KEY_NIGHT_PUSH_POLICY = "2";
    public static final String RESPONSE_PUSH = "push";
    public static final String RESPONSE_KIND = "kind";
    public static final String RESPONSE_POLICIES = "policies";
    public static final String RESPONSE_NAME = "name";
    public static final String RESPONSE_ENABLE = "enable";
    /**
     * Static and null until a successful get, or a set that includes an ad policy. While it is
     * null, setPolicy fetches the policies before validating.
     */
    private static Boolean adPushEnabled ;
    private static Boolean nightPushEnabled ;

    @Override
    public void getPolicy(final Context context, final NPListener npListener) {
        NXToyGetPolicyRequest nxToyGetPolicyRequest = new NXToyGetPolicyRequest();

        NXToyRequestPostman.getInstance().postRequest(nxToyGetPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // On failure the server's error is wrapped with the GetPushPolicy tag, and the
                // cache is left unchanged.
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    ToyLog.d("get policy failed. errorCode:"+nxToyResult.errorCode+" , message:"+nxToyResult.errorText);

                    NXToyGetPushPolicyResult nxToyGetPushPolicyResult = new NXToyGetPushPolicyResult(nxToyResult.errorCode, nxToyResult.errorText,nxToyResult.errorDetail);
                    nxToyGetPushPolicyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                    if(npListener != null) npListener.onResult(nxToyGetPushPolicyResult);
                    return;
                }

                // toy와 game의 데이터가 합쳐 질 수 있기떄문에 해당 작업을 합칩니다.
                NXPPushPolicies nxpPushPolicies = new NXPPushPolicies();
                // On success the postman's result is cast to the response type of the get-policy
                // request.
                NXToyGetPolicyResult nxToyGetPolicyResult = (NXToyGetPolicyResult) nxToyResult;

                NXToyGetPolicyResult.Push push = nxToyGetPolicyResult.push;

                if(push != null  && push.policies != null){
                    Set<String> keySet = push.policies.keySet();
                    for( String key : keySet){
                        NXToyGetPolicyResult.PoliciesAgreeStatement policiesAgreeStatement = push.policies.get(key);
                        Boolean isEnabled  = policiesAgreeStatement.enable ;
                        String name = policiesAgreeStatement.name ;
                        NXPPushPolicy nxpPushPolicy = new NXPPushPolicy(key ,isEnabled, name );
                        // Keys in the push section other than "1" and "2" are skipped.
                        switch (key){
                            case KEY_NIGHT_PUSH_POLICY:
                                nxpPushPolicies.setNightPolicy(nxpPushPolicy);
                                break;
                            case KEY_AD_PUSH_POLICY:
                                nxpPushPolicies.setAdPolicy(nxpPushPolicy);
                                break;
                        }
                    }
                }


                // Every entry in the kind section becomes a game policy, whatever its key.
                NXToyGetPolicyResult.Kind kind = nxToyGetPolicyResult.kind;
                if(kind != null && kind.policies != null){
                    Set<String> keySet = kind.policies.keySet();
                    for( String key : keySet){
                        NXToyGetPolicyResult.PoliciesAgreeStatement policiesAgreeStatement = kind.policies.get(key);
                        Boolean isEnabled  = policiesAgreeStatement.enable ;
                        String name = policiesAgreeStatement.name ;
                        NXPPushPolicy nxpPushPolicy = new NXPPushPolicy(key ,isEnabled, name );
                        nxpPushPolicies.putGamePolicy(nxpPushPolicy);
                    }
                }



                NXToyGetPushPolicyResult returnResult = new NXToyGetPushPolicyResult(NXToyErrorCode.SUCCESS.getCode() , "success");
                returnResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                returnResult.result.policies = nxpPushPolicies;

                // The cache is updated before the listener runs, so a setPolicy called from the
                // listener sees the new ad state.
                cachePushPolicies(nxpPushPolicies);

                if(npListener != null) npListener.onResult(returnResult);
            }
        });
    }



    @Override
    public void setPolicy(final Context context, final NXPPushPolicies policies, String pushKey, final NPListener npListener) {

        // Runs later on the main handler, so validation reads the cache after any fetch has
        // finished.
        Runnable setTask = new Runnable() {
            @Override
            public void run() {
                // Validation can change the policies (forcing night off), and a non-null result
                // stops the request.
                NXToyResult errorResult = validatePolicies(policies);
                if(errorResult != null ){
                    if(npListener != null) npListener.onResult(errorResult);
                    return;
                }

                // Toy and game policies are sent as separate maps of key to enabled flag, such as
                // {"1": true, "2": false}.
                Map<String , Object > params = makeToyPolicyParams(policies);
                Map<String,Object> params2 = makeGamePolicyParams(policies);

                //setPolicy 호출 시에도 기존 getPolicy와 같이 game과 toy를 구분해 줘야 함.
                NXToyPostPolicyRequest nxToyPostPolicyRequest = new NXToyPostPolicyRequest(params, params2);

                NXToyRequestPostman.getInstance().postRequest(nxToyPostPolicyRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        // The tag is set to SetPushPolicy so listeners can tell this result from a
                        // get result.
                        nxToyResult.requestTag = NXToyRequestTag.SetPushPolicy.getValue();

                        // The submitted policies, including any night change made by validation,
                        // are cached only on success.
                        if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                            cachePushPolicies(policies);
                        }

                        if(npListener != null) npListener.onResult(nxToyResult);
                    }
                });
            }
        };
        // The task is posted even when the fetch fails, in which case adPushEnabled stays null and
        // validation takes its stricter branch.
        if(adPushEnabled == null){
            getPolicy(context, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                    NXActivityUtil.getMainHandler().post(setTask);
                }
            });
        }else{
            NXActivityUtil.getMainHandler().post(setTask);
        }
    }

    /**
     * Returns an error result, or null to proceed. If ad push was cached as true and the request
     * disables ad, night is forced off and the request goes ahead. Otherwise, ad missing or
     * disabled together with night enabled gives PushSettingNightPushViolation. For example, cache
     * null, ad false and night true is rejected.
     */
    private NXToyResult validatePolicies( NXPPushPolicies nxpPushPolicies){

        NXPPushPolicy adPolicy = nxpPushPolicies.getAdPolicy();
        NXPPushPolicy nightPolicy = nxpPushPolicies.getNightPolicy();

        if(adPushEnabled != null && adPushEnabled){
            if(adPolicy!=null && !adPolicy.isEnabled()){
                // 광고가 false이면 야간 푸시도 false로 설정
                nxpPushPolicies.setEnableNightPolicy(false);
            }
            return null ;
        }
        boolean result = false;
        if(isEmptyOrDisabled(adPolicy) && isEnabledPolicy(nightPolicy)){
            result = true;
        }

        if(result){
            NXPPushErrorCode errorCode = NXPPushErrorCode.PushSettingNightPushViolation;
            NXToyResult nxToyResult = new NXToyResult(errorCode.getValue(),errorCode.getMessage(),errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
            return nxToyResult;
        }
        return null ;
    }

    /**
     * A missing policy counts as disabled, so a request without an ad policy is treated like one
     * that turns ad off.
     */
    private  boolean isEmptyOrDisabled(NXPPushPolicy nxpPushPolicy){
        boolean result = false;
        if(nxpPushPolicy == null){
            result = true;
        }else{
            result = !nxpPushPolicy.isEnabled();
        }
        return result ;
    }

    /**
     * A missing policy counts as not enabled, so leaving out the night policy never triggers the
     * violation.
     */
    private  boolean isEnabledPolicy(NXPPushPolicy nxpPushPolicy){
        boolean result = false;
        if(nxpPushPolicy == null ){
            result = false;
        }else{
            result = nxpPushPolicy.isEnabled();
        }
        return result ;
    }

    /**
     * A missing sub-policy leaves its earlier cached value unchanged instead of clearing it.
     */
    private void cachePushPolicies(NXPPushPolicies nxpPushPolicies){
        if( nxpPushPolicies == null ) return ;

        NXPPushPolicy nxpPushPolicy_adPolicy = nxpPushPolicies.getAdPolicy();
        if(nxpPushPolicy_adPolicy != null){
            adPushEnabled = nxpPushPolicy_adPolicy.isEnabled();
        }
        NXPPushPolicy nxpPushPolicy_nightPolicy = nxpPushPolicies.getNightPolicy();
        if(nxpPushPolicy_nightPolicy != null) {
            nightPushEnabled = nxpPushPolicy_nightPolicy.isEnabled();
        }
        ToyLog.d("[cache Info] adPushEnabled:"+ adPushEnabled +"  nightPushEnabled:"+nightPushEnabled);
    }

    /**
     * Only the ad and night policies that are present are added, each keyed by its own key.
     */
    private Map<String, Object> makeToyPolicyParams(NXPPushPolicies nxpPushPolicies){
        Map<String, Object > params = new HashMap<>();
        NXPPushPolicy adPolicy = nxpPushPolicies.getAdPolicy();
        NXPPushPolicy nightPolicy = nxpPushPolicies.getNightPolicy();

        ToyLog.dd("========  toyPush setting info ======");
        if(adPolicy != null ){
            ToyLog.dd("adPolicy index:"+adPolicy.getKey()+"  , isEnabled:"+adPolicy.isEnabled());
            params.put(adPolicy.getKey(),adPolicy.isEnabled());
        }

        if(nightPolicy != null){
            ToyLog.dd("nightPolicy index:"+nightPolicy.getKey()+"  , isEnabled:"+nightPolicy.isEnabled());
            params.put(nightPolicy.getKey(),nightPolicy.isEnabled());
        }
        return params ;
    }
    /**
     * Game policies with the same key overwrite each other in the map, and the last one in the
     * list wins.
     */
    private Map<String, Object > makeGamePolicyParams(NXPPushPolicies nxpPushPolicies){
        Map<String, Object > params = new HashMap<>();
        List<NXPPushPolicy> gamePoliciesList =nxpPushPolicies.getGamePolicyList();
        ToyLog.dd("========  gamePush setting info ======");
        for( NXPPushPolicy policy : gamePoliciesList){
            ToyLog.dd("policy index:"+policy.getKey()+"  , isEnabled:"+policy.isEnabled());
            params.put(policy.getKey(), policy.isEnabled());
        }

        return  params ;
    }

}
