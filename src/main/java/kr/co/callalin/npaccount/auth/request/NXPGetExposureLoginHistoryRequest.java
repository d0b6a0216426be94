/*
 * Defines a V2 POST request with no body that reads exposure login history for the session
 * credential. The endpoint name comes from getEndPoint, and the reply is parsed as
 * NXPGetExposureLoginHistoryResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;

public class NXPGetExposureLoginHistoryRequest extends NXToyBoltV2Request {

    /**
     * NXToyBoltV2 login history api 에 사용될 BoltV2Request입니다.
     * credential과 encryptor, decryptor를 사용하여 기본 생성자를 호출해주고,
     * 메서드는 POST로 설정해줍니다.
     */
    public NXPGetExposureLoginHistoryRequest() {
        // Uses NPSN crypto for both request and reply, while NXPGetLoginHistoryRequest uses
        // COMMON, so these two history requests are not interchangeable.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);

        super.setResultClass(NXPGetExposureLoginHistoryResult.class);

    }

    @Override
    protected String getEndPoint() {
        // Only this name tells this request apart from the other V2 history requests.
        return "getExposureLoginHistory";
    }

}
