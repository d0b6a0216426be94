/*
 * Result type for a version 1 push status query. It holds the numeric pushStatus plus createdAt
 * and status strings.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyPushStatusResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Read only as an int here; its meaning is left to the caller.
		 */
		public int pushStatus;
		public String createdAt;
		public String status;
	}

	public ResultSet result;

	public NXToyPushStatusResult() {
		this(0, "", "");
	}

	public NXToyPushStatusResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyPushStatusResult(int no, String message, String description) {
		// Uses the three-argument super, so no request tag is set here, unlike its sibling
		// results.
		super(no, message, description);
		result = new ResultSet();
	}
}
