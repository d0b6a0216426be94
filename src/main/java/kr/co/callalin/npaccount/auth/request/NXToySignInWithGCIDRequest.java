package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLoginWithGCIDResult;

/**
 * Builds a POST to /sdk/signInWithGCID.nx that signs in with a gcId using a caller-supplied
 * credential and COMMON crypto. The user number goes in a message header, while the gcId, the
 * caller's uuid and uuid2, the member type and the stored terms API version go in the body. The
 * reply is mapped to NXToyLoginWithGCIDResult.
 */
public class NXToySignInWithGCIDRequest extends NXToyBoltRequest {

    public NXToySignInWithGCIDRequest(NXPAuthRequestCredential requestCredential, String globalCrmpUserNo,String gcid, String uuid, String uuid2, int memType) {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);


        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithGCID.nx");

        HashMap<String, String> messageHeaders = new HashMap<>();
        // globalCrmpUserNo is sent as the "npsn" header, not in the body, and it is added before
        // the body is set.
        messageHeaders.put("npsn", globalCrmpUserNo);
        super.putMessageHeader(messageHeaders);

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Unlike the gcId recover request, uuid and uuid2 come from the caller; only termsApiVer
        // and the device model are read from preferences.
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        bodyArguments.put("gcId", gcid);
        bodyArguments.put("uuid", uuid);
        bodyArguments.put("uuid2", uuid2);
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", preferenceController.getTermsApiVer());

        HashMap<String, Object> optional = new HashMap<>();

        optional.put("device", preferenceController.getDeviceModel());
        // The optional map carries only the device model plus empty name and email strings; it has
        // no carrier name or token fields.
        optional.put("name", "");
        optional.put("email", "");

        bodyArguments.put("optional", optional);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyLoginWithGCIDResult.class);
    }

}
