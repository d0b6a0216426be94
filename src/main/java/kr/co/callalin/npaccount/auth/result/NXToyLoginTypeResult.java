/*
 * Result object for the request tagged GetLoginType. Every constructor ends in the three-argument
 * one, which hands NXToyResult the tag value and creates result with its field at the default.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyLoginTypeResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * An int code that starts at 0; nothing here maps it to named types.
		 */
		public int loginType;
	}

	public ResultSet result;

	public NXToyLoginTypeResult() {
		this(0, "", "");
	}

	public NXToyLoginTypeResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyLoginTypeResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetLoginType.getValue());
		result = new ResultSet();
	}
}
