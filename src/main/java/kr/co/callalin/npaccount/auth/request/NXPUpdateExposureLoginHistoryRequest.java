package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets whether the login history is exposed. The exposure int goes as given, with no range check
 * on the client.
 */
public class NXPUpdateExposureLoginHistoryRequest extends NXToyBoltV2Request {

    /**
     * NXToyBoltV2 login history api 에 사용될 BoltV2Request입니다.
     * credential과 encryptor, decryptor를 사용하여 기본 생성자를 호출해주고,
     * 메서드는 POST로 설정하며 exposure 값을 MessageBody로 전송합니다.
     */
    public NXPUpdateExposureLoginHistoryRequest(int exposure) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("exposure", exposure);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyResult.class);

    }

    /**
     * @return Endpoint String.
     */
    @Override
    protected String getEndPoint() {
        // This must match the server's operation name for updating exposure.
        return "updateExposureLoginHistory";
    }
}
