/*
 * Builds a POST request whose body holds only a member serial number and parses the reply as
 * NXToyNXKEncryptResult. It uses NPSN crypto in both directions and signs with a credential the
 * caller supplies.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

/**
 * 멤버SN을 통해 NXK 토큰값을 요청합니다. <br/>
 */
public class NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest extends NXToyBoltRequest {

    /**
     * Unlike most requests in this package, the credential comes in as a parameter instead of
     * being read from the session manager. memberSN is boxed to Long and placed under the key
     * memberSN without any check.
     */
    public NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest(NXPAuthRequestCredential requestCredential, long memberSN) {
        super(requestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForNXKRealNameAuthenticationByMemberSN.nx");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("memberSN", memberSN);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
