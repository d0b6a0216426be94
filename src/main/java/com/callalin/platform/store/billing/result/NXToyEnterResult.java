package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyEnterResult extends NXToyResult {

	public String public_key_data;

	/**
	 * Code 0 with empty texts until the answer fills them; the two-argument form leaves
	 * description empty.
	 */
	public NXToyEnterResult() {
		this(0, "", "");
	}

	public NXToyEnterResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyEnterResult(int no, String message, String description) {
		super(no, message, description);
	}
}
