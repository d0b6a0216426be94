/*
 * Builds the v1 registration call that sends a push key to /sdk/registerPush.nx and parses the
 * reply as a register-push result.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.push.result.NXToyRegisterPushResult;

/**
 *
 * <p><b>푸시 등록 요청 request</b></p>
 *
 * <p>NPSN(넥슨 시리얼 넘버)과 pushKey 중계서버에 전달.</p>
 */
public class NXToyRegisterPushRequest extends NXToyBoltRequest {

    public NXToyRegisterPushRequest(String pushKey) {
        // Unlike the on and off requests, this one passes COMMON rather than NPSN for both crypto
        // types, along with the current session's auth credential.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerPush.nx");

        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("pushKey", pushKey);
        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyRegisterPushResult.class);
    }
}
