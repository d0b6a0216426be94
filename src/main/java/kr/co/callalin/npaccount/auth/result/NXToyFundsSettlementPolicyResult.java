/*
 * Result object for the request tagged GetFundsSettlementPolicy. Every constructor ends in the
 * three-argument one, which passes the tag value to NXToyResult and creates result, whose fields
 * all start at Java defaults.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyFundsSettlementPolicyResult extends NXToyResult {

	/**
	 * Same policy and isSubscription pair as in the phone-number policy result, plus three item
	 * fields.
	 */
	public static class ResultSet extends NXClassInfo {
		/**
		 * Stays null until assigned, since the constructor only creates the ResultSet and not its
		 * contents.
		 */
		public NXPPolicy policy;
		public String itemName;
		/**
		 * Held as text, so no numeric parsing or currency handling happens here.
		 */
		public String itemPrice;
		public String productId;
		/**
		 * An int rather than a boolean, and 0 until something sets it.
		 */
		public int isSubscription;
	}

	public ResultSet result;

	public NXToyFundsSettlementPolicyResult() {
		this(0, "", "");
	}

	public NXToyFundsSettlementPolicyResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyFundsSettlementPolicyResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetFundsSettlementPolicy.getValue());
		result = new ResultSet();
	}
}
