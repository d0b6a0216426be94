/*
 * Builds the POST request that counts one banner click. The group, the banner's serial number and
 * the click kind go in the body, and the answer is read as a plain NXToyResult with no data of its
 * own.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a banner click; kind is 0 for the image, 1 for the button.
 */
public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {

    public NXToyIncrBannerClickCountRequest(int groupCode, int bannerSn, int kind) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/incrBannerClickCount.nx");

        Map<String, Object> body = new HashMap<>();
        body.put("groupCode", groupCode);
        // The body key is bannerSN, with upper-case SN, even though the parameter is named
        // bannerSn.
        body.put("bannerSN", bannerSn);
        // The value is sent as given; nothing here limits it to 0 or 1.
        body.put("kind", kind);
        setMessageBody(body);
        // Callers only get the error code and text back, since no request-specific fields are
        // parsed.
        setResultClass(NXToyResult.class);
    }
}
