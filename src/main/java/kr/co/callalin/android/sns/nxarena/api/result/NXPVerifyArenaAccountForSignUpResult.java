/*
 * Holds the outcome of checking the verification code entered during Arena sign-up, tagged
 * ArenaVerifyCodeForSignUp. The shorter constructors default the missing texts to empty strings.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXPVerifyArenaAccountForSignUpResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
	}

	public ResultSet result;

	public NXPVerifyArenaAccountForSignUpResult() {
		this(0, "", "");
	}

	public NXPVerifyArenaAccountForSignUpResult(int no, String message) {
		this(no, message, "");
	}

	public NXPVerifyArenaAccountForSignUpResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.ArenaVerifyCodeForSignUp.getValue());
		// An empty ResultSet is made at once, so result is never null after construction.
		result = new ResultSet();
	}
}
