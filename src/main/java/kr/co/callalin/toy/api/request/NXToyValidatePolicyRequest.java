/*
 * Builds the validate-policy request. The policy number and data map set on it are added as the
 * "policy" and "data" parameters when onPreExec runs, and the response is read as
 * NXToyValidatePolicyResult.
 */
package kr.co.callalin.toy.api.request;

import java.util.Map;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyValidatePolicyResult;
import kr.co.callalin.toy.session.NXToySession;

public class NXToyValidatePolicyRequest extends NXToyRequest {
    private int policy;
    private Map<String, Object> data;

    /**
     * These are keys and values usable in the data map; for example the "method" key takes get,
     * put or delete.
     */
    public final static String CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE = "isTermsAgree";
    public final static String CODE_VALIDATE_POLICY_DATA_PHONE = "phone";
    public final static String CODE_VALIDATE_POLICY_DATA_METHOD = "method";
    public final static String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    public final static String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    public final static String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

    public NXToyValidatePolicyRequest(NXToySession nxToySession, NXToyRequestType nxToyRequestType,
                                      NXToyRequestTools toyRequestTools) {
        super(nxToySession, nxToyRequestType, toyRequestTools);
    }

    @Override
    protected boolean onPreExec() {
        // The fields are read only here, so setPolicy and setData must be called before this runs.
        // If they are unset, policy is 0 and data is null.
        addParam("policy", policy);
        addParam("data", data);

        return true;
    }

    @Override
    protected Class getResultClass() {
        return NXToyValidatePolicyResult.class;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
