package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * Result of a payment, a restore or a finish: the store transactions it touched, in order. The
 * request tag says which (BillingPayment, BillingRestore, BillingFinish).
 */
public class NXToyBillingResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Starts empty, so a result with no transactions reads as an empty list, not null.
		 */
		public List<NXToyBillingTransaction> billingTransactions = new ArrayList<>();
	}

	public ResultSet result;

	public NXToyBillingResult() {
		// Defaults to the BillingPayment tag. Restore and finish results must use the
		// four-argument constructor, or they cannot be told apart from payments.
		this(0, "", "", NXToyRequestTag.BillingPayment.getValue());
	}

	public NXToyBillingResult(int no, String message, String description, int requestTag) {
		super(no, message, description, requestTag);
		result = new ResultSet();
	}
}
