package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyPhoneNumberResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * null until the answer sets it.
		 */
		public String phoneNumber;
	}

	public ResultSet result;

	public NXToyPhoneNumberResult() {
		this(0, "", "");
	}

	public NXToyPhoneNumberResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyPhoneNumberResult(int no, String message, String description) {
		// Unlike its siblings, no request tag is passed: the three-argument base constructor is
		// used.
		super(no, message, description);
		result = new ResultSet();
	}
}
