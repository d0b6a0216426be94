/*
 * Builds a POST to /sdk/getMigrationInfo.nx that sends the current account as a number and a
 * stored account with its type as strings. It uses COMMON crypto on both arguments and maps the
 * reply to NXToyMigrationInfoResult.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationInfoResult;

public class NXToyGetMigrationInfoRequest extends NXToyBoltRequest {

    public NXToyGetMigrationInfoRequest(long currentAccount, String storedAccount, String storedType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getMigrationInfo.nx");
        Map<String, Object> body = new HashMap<String, Object>();
        // The body keys differ from the parameter names: currentAccount goes under current and
        // storedAccount under stored, and the long is boxed to Long.
        body.put("current", currentAccount);
        body.put("stored", storedAccount);
        body.put("storedType", storedType);
        super.setMessageBody(body);
        super.setResultClass(NXToyMigrationInfoResult.class);
    }

}
