/*
 * Result object for the request tagged GetSmsEnabled. The shorter constructors supply code 0 and
 * empty strings, then delegate to the three-argument one, which passes the tag value to
 * NXToyResult and creates result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyGetSmsEnabledResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Defaults to false, so a result that is never filled reads as not enabled.
		 */
		public boolean isEnable;
	}

	public ResultSet result;

	public NXToyGetSmsEnabledResult() {
		this(0, "", "");
	}

	public NXToyGetSmsEnabledResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyGetSmsEnabledResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetSmsEnabled.getValue());
		result = new ResultSet();
	}
}
