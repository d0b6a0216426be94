/*
 * Result object for the request tagged GetSvcInfo. Each constructor reaches the three-argument
 * one, which passes the tag value to NXToyResult and creates result with its single int field at
 * 0.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyServiceInfoResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Starts at 0 until something sets it.
		 */
		public int nxkATL;
	}

	public ResultSet result;

	public NXToyServiceInfoResult() {
		this(0, "", "");
	}

	public NXToyServiceInfoResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyServiceInfoResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetSvcInfo.getValue());
		result = new ResultSet();
	}
}
