/*
 * Builds the POST request that asks the server for the banners of one group code. The constructor
 * alone sets the credential, the method, the path, the body and the class the answer is parsed
 * into, so the request can be posted as soon as it is built.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

/**
 * Asks for the banners of a group; the answer is NXToyBannerListResult.
 */
public class NXToyGetBannerListRequest extends NXToyBoltRequest {

    public NXToyGetBannerListRequest(int groupCode) {
        // The credential is read from the session manager when the object is built, not when it is
        // sent. Both crypto types are COMMON.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/getBannerList.nx");

        Map<String, Object> body = new HashMap<>();
        // The int is boxed into the body under the key groupCode.
        body.put("groupCode", groupCode);
        setMessageBody(body);
        setResultClass(NXToyBannerListResult.class);
    }
}
