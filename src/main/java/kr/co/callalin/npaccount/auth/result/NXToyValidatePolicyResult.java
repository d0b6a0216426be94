/*
 * Carries the answer to the ValidatePolicy request. Every constructor chains to the three-argument
 * one, which tags the base result with that request's value and creates a ResultSet whose code
 * starts at 0. The shorter constructors fill the missing parts with 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyValidatePolicyResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public int code;
	}

	public ResultSet result;

	public NXToyValidatePolicyResult() {
		this(0, "", "");
	}

	public NXToyValidatePolicyResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyValidatePolicyResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.ValidatePolicy.getValue());
		result = new ResultSet();
	}
}
