/*
 * Holds a restore answer: the base result's code and texts plus a list of stamps, each with an id,
 * a token, product ids and two payload strings.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

/**
 * The stamps that the store still has to deliver to the user.
 */
public class NXToyRestoreResult extends NXToyResult {

	/**
	 * No constructor sets this list, so it stays null until the answer fills it.
	 */
	public List<RestoreStamp> restore_stamps;

	public static class RestoreStamp extends NXClassInfo {
		public String stamp_id;
		public String stamp_token;
		public List<String> product_ids;
		public String service_payload;
		public String stamp_payload;

		@Override
		public String toString() {
			// Logging a stamp prints its JSON form through NXJsonUtil.
			return NXJsonUtil.toJsonString(this);
		}
	}

	public NXToyRestoreResult() {
		this(0, "", "");
	}

	public NXToyRestoreResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyRestoreResult(int no, String message, String description) {
		super(no, message, description);
	}
}
