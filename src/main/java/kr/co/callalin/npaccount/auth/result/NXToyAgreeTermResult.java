/*
 * Outcome of the AgreeTerms request: NXToyResult keeps the number, message and description, and
 * the payload holds an npToken string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyAgreeTermResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public String npToken;
	}

	public ResultSet result;

	public NXToyAgreeTermResult() {
		// Defaults to number 0 with an empty message and description.
		this(0, "", "");
	}

	public NXToyAgreeTermResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyAgreeTermResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.AgreeTerms.getValue());
		// The payload is made here, so it is non-null once built.
		result = new ResultSet();
	}
}
