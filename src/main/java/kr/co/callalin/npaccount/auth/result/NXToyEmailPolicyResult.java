/*
 * Outcome of the GetEmailPolicy request: NXToyResult keeps the number, message and description,
 * and the payload holds one NXPPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyEmailPolicyResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Null until assigned; nothing in this class creates it.
		 */
		public NXPPolicy policy;
	}

	public ResultSet result;

	public NXToyEmailPolicyResult() {
		// Defaults to number 0 with an empty message and description.
		this(0, "", "");
	}

	public NXToyEmailPolicyResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyEmailPolicyResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetEmailPolicy.getValue());
		// The payload is made here, so it is non-null once built, though its policy is not.
		result = new ResultSet();
	}
}
