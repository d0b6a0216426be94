package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyCheckEmailAccountRegisteredResult extends NXToyResult {

	/**
	 * Java leaves isRegistered false until the answer sets it, so an unfilled result reads as not
	 * registered.
	 */
	public static class ResultSet extends NXClassInfo {
		/** Whether the user ID already has an account (sign in) or not (sign up). */
		public boolean isRegistered;
	}

	public ResultSet result;

	public NXToyCheckEmailAccountRegisteredResult() {
		this(0, "", "");
	}

	public NXToyCheckEmailAccountRegisteredResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyCheckEmailAccountRegisteredResult(int no, String message, String description) {
		// All constructors funnel here and tag the result CheckEmailAccountRegistered.
		super(no, message, description, NXToyRequestTag.CheckEmailAccountRegistered.getValue());
		result = new ResultSet();
	}
}
