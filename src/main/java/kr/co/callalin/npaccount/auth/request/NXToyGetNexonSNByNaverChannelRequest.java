/*
 * Builds the POST request to /sdk/getNexonSNByNaverCh.nx, sending a channel token in the fields an
 * ID/password login uses. The reply is parsed as NXToyGetNexonSNByNaverChannelResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByNaverChannelResult;

public class NXToyGetNexonSNByNaverChannelRequest extends NXToyBoltRequest {

    public NXToyGetNexonSNByNaverChannelRequest(String channelToken) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getNexonSNByNaverCh.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        // userID is the fixed marker NAVER_CHANNEL_LOGIN and passwd carries channelToken, so the
        // body has the same two keys as an ID/password login.
        reqArgs.put("userID", "NAVER_CHANNEL_LOGIN");
        reqArgs.put("passwd", channelToken);

        setMessageBody(reqArgs);

        setResultClass(NXToyGetNexonSNByNaverChannelResult.class);
    }
}
