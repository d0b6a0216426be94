/*
 * Builds a POST to /sdk/migrationForGcid.nx that sends a migration token together with a gcId. It
 * uses the session credential and, unlike the NPSN-crypto link and policy requests, passes COMMON
 * as both crypto types.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;

public class NXToyMigrationForGcidRequest extends NXToyBoltRequest {
    public NXToyMigrationForGcidRequest(String mgToken, String gcId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migrationForGcid.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Both values go in under the same keys that NXToyMigrationRequest and the gcId-based
        // recover request use.
        bodyArguments.put("mgToken", mgToken);
        bodyArguments.put("gcId", gcId);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyMigrationForGcidResult.class);
    }
}
