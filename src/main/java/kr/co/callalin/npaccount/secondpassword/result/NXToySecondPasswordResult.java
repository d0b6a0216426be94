/*
 * Shared result for second-password requests that report an authentication status; the
 * three-argument constructor fixes the SetupSecondPassword tag, while the four-argument one lets a
 * caller use this same shape under another request tag.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToySecondPasswordResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * An int status code; 0 until an answer fills it.
		 */
		public int authStatus;
	}

	public ResultSet result;

	public NXToySecondPasswordResult() {
		// Defaults to code 0 with empty message and description.
		this(0, "", "");
	}

	public NXToySecondPasswordResult(int no, String message) {
		this(no, message, "");
	}

	public NXToySecondPasswordResult(int no, String message, String description) {
		// Falls back to the SetupSecondPassword tag when the caller gives none.
		this(no, message, description, NXToyRequestTag.SetupSecondPassword.getValue());
	}

	public NXToySecondPasswordResult(int no, String message, String description, int requestTag) {
		super(no, message, description, requestTag);
		// Every constructor path ends here, so result always starts as a non-null ResultSet.
		result = new ResultSet();
	}
}
