/*
 * Tagged with CloseWeb; it has no payload object.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result sent when a screen closes; screenName tells which one.
 */
public class NXToyCloseResult extends NXToyResult {

	/**
	 * Stays null until a caller sets it; no constructor assigns it.
	 */
	public String screenName;

	public NXToyCloseResult() {
		// Number 0 and empty strings by default.
		this(0, "", "");
	}

	public NXToyCloseResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyCloseResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.CloseWeb.getValue());
	}
}
