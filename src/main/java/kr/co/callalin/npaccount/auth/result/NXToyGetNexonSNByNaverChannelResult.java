/*
 * Result object for the request tagged GetNexonSNByNaverChannel. The shorter constructors fill in
 * code 0 and empty strings, then delegate to the three-argument one, which passes the tag value to
 * NXToyResult and creates result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyGetNexonSNByNaverChannelResult extends NXToyResult {

	/**
	 * Has no fields beyond NXClassInfo, so result holds nothing specific to this request.
	 */
	public static class ResultSet extends NXClassInfo {
	}

	public ResultSet result;

	public NXToyGetNexonSNByNaverChannelResult() {
		this(0, "", "");
	}

	public NXToyGetNexonSNByNaverChannelResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyGetNexonSNByNaverChannelResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetNexonSNByNaverChannel.getValue());
		result = new ResultSet();
	}
}
