/*
 * Result type for the reset-second-password request; the constructors chain down to the
 * three-argument one, which sets the ResetSecondPassword tag and an empty payload.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyResetSecondPasswordResult extends NXToyResult {

	/**
	 * Declares no fields; a successful answer carries only the inherited code and text.
	 */
	public static class ResultSet extends NXClassInfo {
	}

	public ResultSet result;

	public NXToyResetSecondPasswordResult() {
		// Defaults to code 0 with empty message and description.
		this(0, "", "");
	}

	public NXToyResetSecondPasswordResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyResetSecondPasswordResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.ResetSecondPassword.getValue());
		// result starts non-null, as an empty ResultSet.
		result = new ResultSet();
	}
}
