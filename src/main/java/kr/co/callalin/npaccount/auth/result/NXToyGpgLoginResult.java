/*
 * Response holder for a GPG login, carrying player ID, display name, ID token and auth code.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGpgLoginResult extends NXToyResult {
	/**
	 * Static, so it can be built without an enclosing result instance.
	 */
	public static class ResultSet extends NXClassInfo {
		public String playerId;
		public String displayName;
		public String idToken;
		public String authCode;
	}

	public ResultSet result;

	public NXToyGpgLoginResult(int no, String message, String description, int nRequest) {
		super(no, message, description, nRequest);
		result = new ResultSet();
	}
}
