/*
 * Builds the request that turns off push delivery for a given push key: the key is the only body
 * field, it is posted to /sdk/offPush.nx, and the reply is parsed as an off-push result.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;

/**
 *
 * <p><b>푸시 off 요청 request</b></p>
 *
 * <p>
 * 푸시 수신을 거부하는 요청
 * </p>
 */
public class NXToyOffPushRequest extends NXToyBoltRequest {

    public NXToyOffPushRequest(String pushKey) {
        // The session manager must already hold an auth credential when this object is built; NPSN
        // is passed as both crypto types.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/offPush.nx");

        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("pushKey", pushKey);
        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyOffPushResult.class);
    }
}
