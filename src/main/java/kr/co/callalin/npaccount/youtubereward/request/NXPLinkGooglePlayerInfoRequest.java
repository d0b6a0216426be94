/*
 * Builds a POST request for the linkGooglePlayerInfo endpoint. The constructor's four string
 * arguments become body entries under the same names. The session credential and NPSN crypto type
 * are applied, and the reply is read into NXPLinkGooglePlayerInfoResult.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.youtubereward.result.NXPLinkGooglePlayerInfoResult;

public class NXPLinkGooglePlayerInfoRequest extends NXToyBoltV2Request {

    public NXPLinkGooglePlayerInfoRequest(String playerId, String pkgName, String accessToken, String linkType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        // The body keys must match the names the endpoint reads. Each value is stored as given,
        // including null, because the code performs no checks.
        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        messageBody.put("playerId", playerId);
        messageBody.put("pkgName", pkgName);
        messageBody.put("accessToken", accessToken);
        messageBody.put("linkType", linkType);

        setMessageBody(messageBody);

        setResultClass(NXPLinkGooglePlayerInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "linkGooglePlayerInfo";
    }
}
