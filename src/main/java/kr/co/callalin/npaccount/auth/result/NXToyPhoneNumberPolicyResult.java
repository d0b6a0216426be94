/*
 * Result object for the request tagged GetPhoneNumberPolicy. Each constructor reaches the
 * three-argument one, which passes the tag value to NXToyResult and creates result, whose fields
 * start at Java defaults.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyPhoneNumberPolicyResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Null until assigned, and isSubscription stays 0 until set; the constructor fills
		 * neither.
		 */
		public NXPPolicy policy;
		public int isSubscription;
	}

	public ResultSet result;

	public NXToyPhoneNumberPolicyResult() {
		this(0, "", "");
	}

	public NXToyPhoneNumberPolicyResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyPhoneNumberPolicyResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetPhoneNumberPolicy.getValue());
		result = new ResultSet();
	}
}
