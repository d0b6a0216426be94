/*
 * Builds a POST to /sdk/signUpNPAA.nx that creates an account from a user ID and a password, using
 * the session credential with COMMON crypto. Both UUIDs and the terms API version come from the
 * common preferences, and the reply is read as ToyLoginResult, the same result class used by
 * sign-in.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToySignUpNPAARequest extends NXToyBoltRequest {
    public NXToySignUpNPAARequest(String userID, String passwd, NXToySignInRequestOptionalBody optional) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signUpNPAA.nx");

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("userID", userID);
        // The password arrives as a String and is put into the map as given, with no hashing and
        // no byte-level placeholder swap like the one in NXToySignInRequest.
        bodyArguments.put("passwd", passwd);
        bodyArguments.put("uuid", preferenceController.getUUID());
        // Unlike recoverUser, both uuid and uuid2 are sent, and no memType key is included.
        bodyArguments.put("uuid2", preferenceController.getUUID2());
        bodyArguments.put("termsApiVer", preferenceController.getTermsApiVer());
        // optional is dereferenced without a null check, so a null argument throws before the body
        // is set.
        bodyArguments.put("optional", optional.getSignInRequestOptionalBody());
        super.setMessageBody(bodyArguments);

        super.setResultClass(ToyLoginResult.class);
    }
}
