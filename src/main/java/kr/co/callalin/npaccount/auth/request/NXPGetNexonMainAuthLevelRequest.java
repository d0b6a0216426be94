/*
 * Builds a POST request to /sdk/getNexonMainAuthLevel.nx whose body holds only memberSN and parses
 * the reply as NXPGetNexonMainAuthLevelResult. It is signed with a credential the caller passes
 * in. Apart from its path and result type, its shape matches
 * NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetNexonMainAuthLevelResult;

/**
 * 멤버SN을 통해 Nexon Main Auth Level 값을 요청합니다. <br/>
 */
public class NXPGetNexonMainAuthLevelRequest extends NXToyBoltRequest {

    /**
     * Get Nexon Main Auth Level API 에 사용될 Request입니다.
     */
    public NXPGetNexonMainAuthLevelRequest(NXPAuthRequestCredential requestCredential, long memberSN) {
        // requestCredential goes to the base class unchanged, with NPSN crypto in both directions.
        // No session credential is read.
        super(requestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonMainAuthLevel.nx");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("memberSN", memberSN);

        super.setMessageBody(messageBody);

        super.setResultClass(NXPGetNexonMainAuthLevelResult.class);
    }
}
