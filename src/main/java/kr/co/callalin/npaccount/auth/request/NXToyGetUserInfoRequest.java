/*
 * Builds the POST request to /sdk/getUserInfo.nx. It sends whichever of memToken and sessionToken
 * are non-null plus the stored advertising ID, and parses the reply as NXToyUserInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;

public class NXToyGetUserInfoRequest extends NXToyBoltRequest {

    public NXToyGetUserInfoRequest(String memToken, String sessionToken) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getUserInfo.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();

        String adId = NXToyCommonPreferenceController.getInstance().getAdvertisingId();

        // A null advertising ID becomes an empty string, so adid is present in every body; an
        // empty one passes through unchanged.
        if(adId == null || adId.length() == 0) {
            adId = "";
        }

        // Each token is skipped only when null, so an empty string is still sent, and with both
        // null the body holds adid alone.
        if(memToken != null) {
            reqArgs.put("memToken", memToken);
        }

        if(sessionToken != null) {
            reqArgs.put("sessionToken", sessionToken);
        }

        reqArgs.put("adid", adId);

        setMessageBody(reqArgs);

        setResultClass(NXToyUserInfoResult.class);
    }
}
