/*
 * Result type for the version 1 offPush request, tagged OffPush. The server's createdAt and status
 * fields are parsed into the nested ResultSet.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyOffPushResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Kept as strings; nothing here parses them.
		 */
		public String createdAt;
		public String status;
	}

	public ResultSet result;

	/**
	 * The default constructor gives code 0 with empty texts.
	 */
	public NXToyOffPushResult() {
		this(0, "", "");
	}

	public NXToyOffPushResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyOffPushResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.OffPush.getValue());
		result = new ResultSet();
	}
}
