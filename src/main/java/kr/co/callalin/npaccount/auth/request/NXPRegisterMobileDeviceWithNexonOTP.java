/*
 * Builds a POST request to /sdk/registerMobileDeviceWithNexonOTP.nx carrying a member serial
 * number, a transaction token, device and auth identifiers, and a device name. It is signed with
 * the session credential under COMMON crypto in both directions and expects only the generic
 * NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXPRegisterMobileDeviceWithNexonOTP extends NXToyBoltRequest {

    public NXPRegisterMobileDeviceWithNexonOTP(long memberSN, String transactionToken,
                                               String deviceIdentifier, String authIdentifier, String deviceName) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        // Unlike the other requests in this package, the body here is assembled and set before the
        // method and path.
        Map<String, Object> messageBody = new HashMap<>();
        // memberSN is boxed to Long. The four strings are stored exactly as passed, and any null
        // is kept as a null value in the HashMap.
        messageBody.put("memberSN", memberSN);
        messageBody.put("transactionToken", transactionToken);
        messageBody.put("deviceIdentifier", deviceIdentifier);
        messageBody.put("authIdentifier", authIdentifier);
        messageBody.put("deviceName", deviceName);

        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerMobileDeviceWithNexonOTP.nx");

        super.setResultClass(NXToyResult.class);
    }

}
