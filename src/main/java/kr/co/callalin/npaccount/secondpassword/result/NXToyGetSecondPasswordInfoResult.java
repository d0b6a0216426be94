/*
 * Result type for the second password info request, tagged GetSecondPasswordInfo.
 * NXPSecondPassword copies every field of the parsed answer into its own state.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyGetSecondPasswordInfoResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * A numeric state code that NXPSecondPassword turns into its enum with getStateByCode.
		 */
		public int status;
		public String emailId;
		public NXToyTerm terms;
		public boolean isRequired;
		public boolean isReleased;
		/**
		 * The number of password tries the server still allows. Verify results update the same
		 * count in NXPSecondPassword.
		 */
		public int remainedCount;
	}

	public ResultSet result;

	public NXToyGetSecondPasswordInfoResult() {
		this(0, "", "");
	}

	public NXToyGetSecondPasswordInfoResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyGetSecondPasswordInfoResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetSecondPasswordInfo.getValue());
		// result is never null after construction, so the info handler can read it without a
		// check.
		result = new ResultSet();
	}
}
