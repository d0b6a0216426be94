/*
 * Builds a GET that fetches the push policy for this service and the current session, parsing the
 * reply as a get-policy result.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.push.result.v2.NXToyGetPolicyResult;

public class NXToyGetPolicyRequest extends NXToyPushRequest {

    /**
     * Push Request - get Policy request
     */
    public NXToyGetPolicyRequest() {

        super.setMethod(NXToyRequestMethod.GET);

        // Requires an active session, since its np token is read here; both values go in the query
        // string of the path and no body is set.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        super.addPathToHttpURL("/sdk/push/policy?svcID=" + NXPApplicationConfigManager.getInstance().getServiceId() + "&npToken=" + session.getNptoken());

        super.setResultClass(NXToyGetPolicyResult.class);

    }
}
