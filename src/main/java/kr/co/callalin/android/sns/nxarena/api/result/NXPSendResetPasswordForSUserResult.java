/*
 * Holds the outcome of the password-reset e-mail request for an SUser, tagged
 * ArenaSendResetPasswordForSUser. The no-argument form gives code 0 with empty message and
 * description.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXPSendResetPasswordForSUserResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
	}

	public ResultSet result;

	public NXPSendResetPasswordForSUserResult() {
		this(0, "", "");
	}

	public NXPSendResetPasswordForSUserResult(int no, String message) {
		this(no, message, "");
	}

	public NXPSendResetPasswordForSUserResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.ArenaSendResetPasswordForSUser.getValue());
		// The body starts as an empty ResultSet, so result is non-null from the moment the object
		// exists.
		result = new ResultSet();
	}
}
