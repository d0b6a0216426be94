/*
 * Builds the POST request to /sdk/getTermsList.nx that sends a method string and the stored terms
 * API version. The reply is parsed as NXToyTermsListResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

public class NXToyGetTermsListRequest extends NXToyBoltRequest {

    /**
     * These are the expected values for the method argument; the constructor forwards whatever
     * string it receives without checking it.
     */
    public static final String METHOD_APP = "app";
    public static final String METHOD_BASEPLATE = "baseplate";

    public NXToyGetTermsListRequest(String method) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getTermsList.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        reqArgs.put("method", method);
        // termsApiVer is read from NXToyCommonPreferenceController when the request is built, so a
        // value saved after construction is not reflected in this instance.
        reqArgs.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        setMessageBody(reqArgs);

        setResultClass(NXToyTermsListResult.class);
    }
}
