/*
 * Collects device, email, token and member details for the optional part of a sign-in request and
 * returns them as a map. The values come either from provider authentication info or from an email
 * alone.
 */
package kr.co.callalin.npaccount.auth.request.model;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;
import java.util.Map;

public class NXToySignInRequestOptionalBody {

	private String deviceModelName;
	private String deviceName;
	private String carrierName;
	private String emailId;
	private String fbBizToken;
	private String encryptedMemberSN;
	private String securityToken;
	private Long memberSN;

	public NXToySignInRequestOptionalBody(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
		// Only the Krpc variant supplies memberSN and securityToken; for other providers both stay
		// null.
		if(providerAuthenticationInfo instanceof NXPKrpcProviderAuthenticationInfo){
			memberSN = ((NXPKrpcProviderAuthenticationInfo)providerAuthenticationInfo).getMemberSNForAutoSignIn();
			securityToken = ((NXPKrpcProviderAuthenticationInfo)providerAuthenticationInfo).getSecurityToken();
		}
		
		// Device model and carrier come from the shared preference controller, and the device name
		// is always sent empty.
		deviceModelName = NXToyCommonPreferenceController.getInstance().getDeviceModel();
		deviceName = "";
		carrierName = NXToyCommonPreferenceController.getInstance().getCarrierName();

		String email = providerAuthenticationInfo.getEmail();

		// An email that fails the format check is dropped, leaving emailId null.
		if (NXStringUtil.isValidEmail(email)) {
			this.emailId = email;
		}

		String portalToken = providerAuthenticationInfo.getFbBizToken();
		if (NXStringUtil.isNotNull(portalToken)) {
			this.fbBizToken = portalToken;
		}

		String encryptedMemberSN = providerAuthenticationInfo.getEncryptedMemberSN();
		if(NXStringUtil.isNotNull(encryptedMemberSN)) {
			this.encryptedMemberSN = encryptedMemberSN;
		}
	}


	/**
	 * This form fills only emailId, and only when it is valid; every other field stays null.
	 */
	public NXToySignInRequestOptionalBody(String emailId) {
		if (NXStringUtil.isValidEmail(emailId)){
			this.emailId = emailId;
		}
	}

	public Map<String, Object> getSignInRequestOptionalBody() {
		Map<String, Object> bodyMap = new HashMap<>();

		// All eight keys are always present, and unset values are put as null.
		bodyMap.put("email", emailId);
		bodyMap.put("device", deviceModelName);
		bodyMap.put("name", deviceName);
		bodyMap.put("carrierName", carrierName);
		bodyMap.put("fbBizToken", fbBizToken);
		bodyMap.put("encryptedMemberSN", encryptedMemberSN);
		bodyMap.put("toySecurityToken", securityToken);
		bodyMap.put("memberSN", memberSN);

		return bodyMap;
	}

}
