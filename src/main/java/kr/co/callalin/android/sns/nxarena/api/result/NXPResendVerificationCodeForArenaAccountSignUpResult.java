/*
 * Holds the outcome of the request to resend the Arena sign-up verification code, tagged
 * ArenaResendVerificationCodeForSignUp. The one- and two-argument constructors both chain to the
 * three-argument one, so a default object has code 0, empty texts and a ResultSet.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXPResendVerificationCodeForArenaAccountSignUpResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
	}

	public ResultSet result;

	public NXPResendVerificationCodeForArenaAccountSignUpResult() {
		this(0, "", "");
	}

	public NXPResendVerificationCodeForArenaAccountSignUpResult(int no, String message) {
		this(no, message, "");
	}

	public NXPResendVerificationCodeForArenaAccountSignUpResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.ArenaResendVerificationCodeForSignUp.getValue());
		// Created here so result is never null after construction, even though ResultSet declares
		// no fields.
		result = new ResultSet();
	}
}
