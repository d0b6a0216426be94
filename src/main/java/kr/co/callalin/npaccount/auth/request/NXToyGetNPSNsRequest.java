/*
 * Asks /sdk/getNPSNs.nx, with NPSN crypto, for the entries matching a list of member IDs of one
 * member type under this app's service, and maps the reply to NXToyNPSNsResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;

public class NXToyGetNPSNsRequest extends NXToyBoltRequest {
    public NXToyGetNPSNsRequest(int memType, List<String> user_ids) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSNs.nx");

        HashMap<String, Object> body = new HashMap<>();
        // The configured service ID is parsed as an int, so a non-numeric or null value throws
        // from the constructor and no request is built.
        body.put("svcID", Integer.parseInt(NXPApplicationConfigManager.getInstance().getServiceId()));
        body.put("memType", memType);
        // The caller's list is stored by reference, so changes made to it before serialization
        // would show up in the body.
        body.put("memIDs", user_ids);

        super.setMessageBody(body);
        super.setResultClass(NXToyNPSNsResult.class);
    }
}
