/*
 * Result type for the verify-second-password request; the constructors chain to the three-argument
 * one, which stamps the VerifySecondPassword tag and builds the payload holding remainedCount.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyVerifySecondPasswordResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * An int count that stays 0 until an answer fills it.
		 */
		public int remainedCount;
	}

	public ResultSet result;

	public NXToyVerifySecondPasswordResult() {
		// Defaults to code 0 with empty message and description.
		this(0, "", "");
	}

	public NXToyVerifySecondPasswordResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyVerifySecondPasswordResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.VerifySecondPassword.getValue());
		// result starts non-null, so remainedCount can be read even before any answer arrives.
		result = new ResultSet();
	}
}
