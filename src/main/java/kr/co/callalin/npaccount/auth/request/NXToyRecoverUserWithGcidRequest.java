/*
 * Builds a POST to /sdk/recoverUserWithGcid.nx that recovers an account by gcId instead of by
 * password, using a caller-supplied credential and COMMON crypto. The body is filled from the
 * common preferences plus an optional map built inline, and the reply is mapped to ToyLoginResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToyRecoverUserWithGcidRequest extends NXToyBoltRequest {

    public NXToyRecoverUserWithGcidRequest(NXPAuthRequestCredential requestCredential, String gcId, int memType) {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUserWithGcid.nx");

        // The preferences singleton supplies the UUID, the terms API version, the device model and
        // the carrier name for this body.
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("gcId", gcId);
        bodyArguments.put("uuid", preferenceController.getUUID());
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", preferenceController.getTermsApiVer());

        // This hand-built map stands in for the NXToySignInRequestOptionalBody model that the
        // password-based requests use.
        HashMap<String, Object> optional = new HashMap<>();

        optional.put("device", preferenceController.getDeviceModel());
        optional.put("carrierName", preferenceController.getCarrierName());
        // name, email, fbBizToken and encryptedMemberSN are always sent as empty strings, so the
        // keys are present but have no data.
        optional.put("name", "");
        optional.put("email", "");
        optional.put("fbBizToken", "");
        optional.put("encryptedMemberSN", "");

        bodyArguments.put("optional", optional);
        super.setMessageBody(bodyArguments);

        super.setResultClass(ToyLoginResult.class);
    }

}
