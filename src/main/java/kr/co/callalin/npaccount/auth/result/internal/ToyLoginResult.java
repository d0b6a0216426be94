package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * Result of the sign-in family (signIn, recoverUser, OTP sign-in): the session npsn, token, user master key, member code and the member's terms.
 */
public class ToyLoginResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Spelled npSN here, but npsn in NXToyUserInfoResult and NXToyMigrationResult.
		 */
		public long npSN;
		public String npToken;
		public String umKey;
		public String npaCode;
		/**
		 * 0 on a new result, as are the other numbers; the strings and terms stay null.
		 */
		public int withdrawExpiresIn;
		public long nexonSN;
		public String memberId;
		public int memberType;
		/** The service's terms with the member's agreement to each. */
		public List<NXToyTerm> terms;
	}

	public ResultSet result;

	public ToyLoginResult() {
		this(0, "", "");
	}

	public ToyLoginResult(int no, String message) {
		this(no, message, "");
	}

	public ToyLoginResult(int no, String message, String description) {
		// Every sign-in variant carries the Login tag.
		super(no, message, description, NXToyRequestTag.Login.getValue());
		result = new ResultSet();
	}
}
