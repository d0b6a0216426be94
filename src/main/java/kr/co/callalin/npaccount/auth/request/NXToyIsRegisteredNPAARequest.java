/*
 * Builds the POST request to /sdk/isRegisteredNPAA.nx that sends one userID and parses the reply
 * as NXToyCheckEmailAccountRegisteredResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;

public class NXToyIsRegisteredNPAARequest extends NXToyBoltRequest {

    public NXToyIsRegisteredNPAARequest(String userID) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/isRegisteredNPAA.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();

        // userID is put as given, with no email-format check of the kind the NXKLogin request
        // makes.
        reqArgs.put("userID", userID);

        setMessageBody(reqArgs);

        setResultClass(NXToyCheckEmailAccountRegisteredResult.class);
    }

}
