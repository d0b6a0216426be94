/*
 * Builds a POST request for the unlinkGooglePlayerInfo endpoint. It sends the player id and
 * package name in the body, uses the session credential and NPSN crypto, and reads the reply into
 * NXPUnlinkGooglePlayerInfoResult.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.youtubereward.result.NXPUnlinkGooglePlayerInfoResult;

public class NXPUnlinkGooglePlayerInfoRequest extends NXToyBoltV2Request {

    public NXPUnlinkGooglePlayerInfoRequest(String playerId, String pkgName) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        // This body has the same playerId and pkgName keys as the link request but no token or
        // link type.
        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        messageBody.put("playerId", playerId);
        messageBody.put("pkgName", pkgName);

        setMessageBody(messageBody);

        setResultClass(NXPUnlinkGooglePlayerInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "unlinkGooglePlayerInfo";
    }
}
