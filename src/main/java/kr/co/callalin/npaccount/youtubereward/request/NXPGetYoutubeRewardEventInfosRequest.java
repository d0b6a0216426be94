/*
 * Builds a POST request for the getYoutubeRewardEventInfos endpoint, carrying only the package
 * name in its body. The reply is read into NXPGetYoutubeRewardEventInfosResult.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.youtubereward.result.NXPGetYoutubeRewardEventInfosResult;

public class NXPGetYoutubeRewardEventInfosRequest extends NXToyBoltV2Request {

    public NXPGetYoutubeRewardEventInfosRequest(String pkgName) {
        // This request uses the COMMON crypto type for both crypto arguments, while the Google
        // player requests in this package use NPSN.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        // The server receives the value under the key "pkgName". Any change to this key must be
        // made on the server side as well.
        messageBody.put("pkgName", pkgName);

        setMessageBody(messageBody);

        setResultClass(NXPGetYoutubeRewardEventInfosResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getYoutubeRewardEventInfos";
    }
}
