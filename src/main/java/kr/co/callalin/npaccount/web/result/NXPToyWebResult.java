/*
 * Each constructor ends in the three-argument one, which tags the result with the InAppWebView
 * request value and creates an empty ResultSet, so result is never null after construction.
 */
package kr.co.callalin.npaccount.web.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXPToyWebResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public String url;
	}

	public ResultSet result;

	public NXPToyWebResult() {
		// The no-argument form gives error code 0 with an empty message and description.
		this(0, "", "");
	}

	public NXPToyWebResult(int no, String message) {
		this(no, message, "");
	}

	public NXPToyWebResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.InAppWebView.getValue());
		result = new ResultSet();
	}
}
