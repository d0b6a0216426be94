/*
 * Builds the POST request to /sdk/getPolicy.nx for one policy type under a mcc/mnc pair, parsing
 * the reply as NXToyPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;

public class NXToyGetPolicyRequest extends NXToyBoltRequest {

    /**
     * These are the values callers can pass as type; the constructor accepts any string and never
     * checks it against them.
     */
    public static final String TYPE_POLICY_SIGNIN = "signin";
    public static final String TYPE_POLICY_SIGNUP = "signup";
    public static final String TYPE_POLICY_TERMS = "terms";
    public static final String TYPE_POLICY_PURCHASE = "purchase";

    public  NXToyGetPolicyRequest(int mcc, int mnc, String type) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getPolicy.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        reqArgs.put("mcc", mcc);
        reqArgs.put("mnc", mnc);
        // The body is the same mcc/mnc pair the policy-list request sends, plus the type string,
        // which is put even when null.
        reqArgs.put("type", type);

        setMessageBody(reqArgs);

        setResultClass(NXToyPolicyResult.class);
    }
}
