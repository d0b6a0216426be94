/*
 * Result object for the request tagged Login. The shorter constructors supply code 0 and empty
 * strings and delegate to the three-argument one, which passes the tag value to NXToyResult and
 * creates result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyLoginResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Starts at 0 until set; this class gives no meaning to particular values.
		 */
		public int loginResultType;
	}

	public ResultSet result;

	public NXToyLoginResult() {
		this(0, "", "");
	}

	public NXToyLoginResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyLoginResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.Login.getValue());
		result = new ResultSet();
	}
}
