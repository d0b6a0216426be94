package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyUnlinkMemIDtoNPSNResult;

public class NXToyUnlinkMemIDtoNPSNRequest extends NXToyBoltRequest {

    /**
     * 계정 연결 해제 (memberKey 없이 요청)
     *
     * @param memType 연결 해제할 계정 타입
     */
    public NXToyUnlinkMemIDtoNPSNRequest(int memType) {
        // Delegates with a null memberKey, so the body carries only memType and the server gets no
        // memberKey field at all.
        this(memType, null);
    }

    /**
     * 계정 연결 해제 (memberKey가 비어 있지 않으면 body에 전달)
     *
     * @param memType   연결 해제할 계정 타입
     * @param memberKey 전달할 memberKey
     */
    public NXToyUnlinkMemIDtoNPSNRequest(int memType, String memberKey) {
        // Request and response both use the NPSN crypto type.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("memType", memType);
        // Both null and empty strings are skipped, so the key is omitted rather than sent blank.
        if (NXStringUtil.isNotEmpty(memberKey)) {
            body.put("memberKey", memberKey);
        }
        super.setMessageBody(body);
        super.setResultClass(NXToyUnlinkMemIDtoNPSNResult.class);

    }
}
