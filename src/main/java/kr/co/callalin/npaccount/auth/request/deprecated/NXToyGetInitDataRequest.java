/*
 * Builds a POST to /sdk/getInitData.nx with no message body and maps its reply to
 * NXToyEnterResult, a result class whose name differs from the endpoint's.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;

public class NXToyGetInitDataRequest extends NXToyBoltRequest {
    public NXToyGetInitDataRequest() {
        // The crypto arguments differ, COMMON then NONE, which is the same pair
        // NXToyUnregisterPushRequest uses.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getInitData.nx");
        super.setResultClass(NXToyEnterResult.class);
    }
}
