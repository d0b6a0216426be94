/*
 * Result object for the request tagged GetPublicIP. Every constructor ends in the three-argument
 * one, which hands NXToyResult the tag value and gives result a fresh ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyGetPublicIPResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Plain text with no format check here, and null until assigned.
		 */
		public String ip;
	}

	public ResultSet result;

	public NXToyGetPublicIPResult() {
		this(0, "", "");
	}

	public NXToyGetPublicIPResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyGetPublicIPResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetPublicIP.getValue());
		result = new ResultSet();
	}
}
