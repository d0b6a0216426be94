/*
 * Builds a POST request for the getGooglePlayerInfo endpoint that sends no message body. It uses
 * the current session's auth credential and the NPSN crypto type, and names
 * NXPGetGooglePlayerInfoResult as the class the reply is read into.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;

public class NXPGetGooglePlayerInfoRequest extends NXToyBoltV2Request {

    public NXPGetGooglePlayerInfoRequest() {
        // The credential is read from the session singleton when the request is constructed, so it
        // reflects whichever session is current at that moment.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        setResultClass(NXPGetGooglePlayerInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getGooglePlayerInfo";
    }
}
