/*
 * Result type for push registration, tagged RegisterPush. Success carries no fields of its own.
 */
package kr.co.callalin.npaccount.push.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyRegisterPushResult extends NXToyResult {

	/**
	 * Empty, because only the error code and text of the answer are used.
	 */
	public static class ResultSet extends NXClassInfo {
	}

	public ResultSet result;

	public NXToyRegisterPushResult() {
		this(0, "", "");
	}

	/**
	 * NXPPush uses this constructor to report success without a request when the registration is
	 * already cached.
	 */
	public NXToyRegisterPushResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyRegisterPushResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.RegisterPush.getValue());
		result = new ResultSet();
	}
}
