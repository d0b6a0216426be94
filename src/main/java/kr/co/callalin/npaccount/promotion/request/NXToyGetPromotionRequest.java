/*
 * Builds the POST request for the promotion of one placement code. Its answer is parsed into the
 * same result class as the banner list request, so both answers carry the GetBannerList tag that
 * the result's constructor sets.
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
 * Asks for the promotion of a placement (the GetPromotion command); the answer is the
 * placement's banner list, NXToyBannerListResult.
 */
public class NXToyGetPromotionRequest extends NXToyBoltRequest {

    public NXToyGetPromotionRequest(String placementCode) {
        // The credential comes from whatever session exists when this object is built.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/getPromotion.nx");

        Map<String, Object> body = new HashMap<>();
        // A null placementCode is put into the map as it is; nothing here checks it.
        body.put("placementCode", placementCode);
        setMessageBody(body);
        setResultClass(NXToyBannerListResult.class);
    }
}
