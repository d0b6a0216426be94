package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the sign-in family (signIn, recoverUser, OTP sign-in): the session npsn, token, user master key and member code.
 */
public class ToyLoginResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public long npSN;
		public String npToken;
		public String umKey;
		public String npaCode;
		public int withdrawExpiresIn;
		public long nexonSN;
		public String memberId;
		public int memberType;
	}

	public ResultSet result;

	public ToyLoginResult() {
		this(0, "", "");
	}

	public ToyLoginResult(int no, String message) {
		this(no, message, "");
	}

	public ToyLoginResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.Login.getValue());
		result = new ResultSet();
	}
}
