/*
 * Posts the mobile network and country codes, together with the stored terms and policy API
 * versions, to /sdk/enterToy.nx, and maps the reply to NXToyEnterResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;

public class NXToyEnterToyRequest extends NXToyBoltRequest {
    public NXToyEnterToyRequest(int mnc, int mcc) {
        // The two crypto types differ here, COMMON then NONE, while most sibling requests pass the
        // same type twice.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/enterToy.nx");

        HashMap<String, Object> body = new HashMap<>();
        body.put("mnc", mnc);
        body.put("mcc", mcc);
        // Both API versions are read from shared preferences when the request is constructed.
        body.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        body.put("policyApiVer", NXToyCommonPreferenceController.getInstance().getPolicyApiVer());
        super.setMessageBody(body);
        super.setResultClass(NXToyEnterResult.class);
    }
}
