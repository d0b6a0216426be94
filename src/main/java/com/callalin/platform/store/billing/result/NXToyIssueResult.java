package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyIssueResult extends NXToyResult {

	/**
	 * These stay null until the server answer sets them; the constructors set only the code and
	 * the texts.
	 */
	public String stamp_id;
	public String enc_user_id;
	public String payload;

	public NXToyIssueResult() {
		this(0, "", "");
	}

	public NXToyIssueResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyIssueResult(int no, String message, String description) {
		super(no, message, description);
	}
}
