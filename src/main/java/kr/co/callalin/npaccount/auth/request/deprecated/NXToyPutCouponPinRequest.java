/*
 * Builds a POST to /sdk/putCouponPin.nx whose only body entry is the coupon PIN, using NPSN crypto
 * on both arguments, and parses the reply into NXToyPutCouponResult.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyPutCouponResult;

public class NXToyPutCouponPinRequest extends NXToyBoltRequest {

    public NXToyPutCouponPinRequest(String cpPin) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putCouponPin.nx");
        Map<String, Object> body = new HashMap<String, Object>();
        // The PIN goes in unchanged under cpPin, with no empty or null check made here.
        body.put("cpPin", cpPin);
        super.setMessageBody(body);
        super.setResultClass(NXToyPutCouponResult.class);
    }

}
