/*
 * Outcome of the CreateMGToken request: NXToyResult keeps the number, message and description, and
 * the payload holds an mgToken string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyCreateMGTokenResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public String mgToken;
	}

	public ResultSet result;

	public NXToyCreateMGTokenResult() {
		// Defaults to number 0 with an empty message and description.
		this(0, "", "");
	}

	public NXToyCreateMGTokenResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyCreateMGTokenResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.CreateMGToken.getValue());
		// The payload is made here, so it is non-null once built.
		result = new ResultSet();
	}
}
