/*
 * Builds the request that turns push delivery back on for a push key, posting the key alone to
 * /sdk/onPush.nx and parsing the reply as an on-push result; it differs from the off-push request
 * only in path and result type.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;

/**
 *
 * <p><b>푸시 on 요청 request</b></p>
 *
 * <p>
 * 디바이스에 푸시를 수신하는 기능 활성화
 * </p>
 */
public class NXToyOnPushRequest extends NXToyBoltRequest {

    public NXToyOnPushRequest(String pushKey) {
        // The auth credential is read from the session manager at construction, so it reflects the
        // session at that moment.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/onPush.nx");

        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("pushKey", pushKey);
        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyOnPushResult.class);
    }
}
