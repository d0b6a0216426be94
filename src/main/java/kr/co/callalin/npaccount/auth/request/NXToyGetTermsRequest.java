/*
 * Builds the POST request to /sdk/getTerms.nx for a single term, parsing the reply as
 * NXToyTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

public class NXToyGetTermsRequest extends NXToyBoltRequest {

    public NXToyGetTermsRequest(int termID) {


        // COMMON and NONE are passed here, the same pair the public-IP request uses.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getTerms.nx");


        // A termID of zero or below adds no body at all: termID 0 sends a bodiless request, while
        // termID 5 sends a termID entry of 5.
        if(termID > 0) {
            HashMap<String, Object> reqArgs = new HashMap<>();
            reqArgs.put("termID", termID);

            setMessageBody(reqArgs);
        }

        setResultClass(NXToyTermResult.class);
    }
}
