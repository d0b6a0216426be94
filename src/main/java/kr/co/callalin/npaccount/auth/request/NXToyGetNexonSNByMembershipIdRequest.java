/*
 * Builds the POST request to /sdk/getNexonSNByMembershipId.nx from a login type and up to three
 * optional credentials. The reply is parsed as NXToyGetNexonSNByMembershipIdResult. COMMON is
 * passed for both crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

public class NXToyGetNexonSNByMembershipIdRequest extends NXToyBoltRequest {

    public NXToyGetNexonSNByMembershipIdRequest(int loginType, String memId, String fbBizToken, String naverAccessToken) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getNexonSNByMembershipId.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        // memType is always sent, whatever credentials accompany it.
        reqArgs.put("memType", loginType);

        // Each credential is added only when NXStringUtil.isNotNull accepts it, so a caller passes
        // null for whichever of memId, fbBizToken and naverAccessToken its login type lacks.
        if (NXStringUtil.isNotNull(memId)) {
            reqArgs.put("memID", memId);
        }

        if (NXStringUtil.isNotNull(fbBizToken)) {
            reqArgs.put("bizToken", fbBizToken);
        }

        if (NXStringUtil.isNotNull(naverAccessToken)) {
            reqArgs.put("accessToken", naverAccessToken);
        }

        setMessageBody(reqArgs);

        setResultClass(NXToyGetNexonSNByMembershipIdResult.class);
    }
}
