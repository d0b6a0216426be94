/*
 * Builds a user security info request body from a provider code and user ID, returned as a map
 * with the memType and userID keys.
 */
package kr.co.callalin.npaccount.auth.request.model;

import java.util.HashMap;

public class NXPJppcUserSecurityInfoBody implements UserSecurityInfoOptionalBodyInterface {
	private int providerCode;
	private String userId;

	public NXPJppcUserSecurityInfoBody(int providerCode, String userId) {
		this.providerCode = providerCode;
		this.userId = userId;
	}

	@Override
	public HashMap<String, Object> getUserSecurityInfoBody() {
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();

		// The provider code is sent as a string, so 3 becomes "3".
		bodyMap.put("memType", String.valueOf(providerCode));
		bodyMap.put("userID", userId);

		return bodyMap;
	}
}
