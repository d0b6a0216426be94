/*
 * Outcome of the GetCountry request: NXToyResult keeps the number, message and description, and
 * the payload holds a country string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyCountryResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public String country;
	}

	public ResultSet result;

	public NXToyCountryResult() {
		// Defaults to number 0 with an empty message and description.
		this(0, "", "");
	}

	public NXToyCountryResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyCountryResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetCountry.getValue());
		// The payload is made here, so it is non-null once built; country stays null until set.
		result = new ResultSet();
	}
}
