/*
 * Builds a POST request to /sdk/unregisterPush.nx whose body carries only the given push key,
 * using the session's auth credential and mapping the reply to NXToyUnregisterPushResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyUnregisterPushResult;

public class NXToyUnregisterPushRequest extends NXToyBoltRequest {
    public NXToyUnregisterPushRequest(String pushKey) {
        // Unlike most requests in these files, the two crypto arguments differ: COMMON first, NONE
        // second.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregisterPush.nx");

        Map<String, Object> body = new HashMap<String, Object>();
        // A null pushKey is still stored, since HashMap accepts null values.
        body.put("pushKey", pushKey);
        super.setMessageBody(body);

        super.setResultClass(NXToyUnregisterPushResult.class);
    }
}
