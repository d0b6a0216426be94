/*
 * Builds a POST to /sdk/migration.nx whose body holds only mgToken. It uses the session credential
 * with COMMON crypto and maps the reply to NXToyMigrationResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

public class NXToyMigrationRequest extends NXToyBoltRequest {


    public NXToyMigrationRequest(String mgToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migration.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // This is the migration variant without a gcId, which is otherwise handled by
        // NXToyMigrationForGcidRequest.
        bodyArguments.put("mgToken", mgToken);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyMigrationResult.class);
    }
}
