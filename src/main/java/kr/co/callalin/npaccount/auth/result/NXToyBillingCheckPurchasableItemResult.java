/*
 * Response holder for checking whether a store item can be bought, with the item in result.item.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;

public class NXToyBillingCheckPurchasableItemResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public NXToyBillingStoreItem item;
	}

	public ResultSet result;

	public NXToyBillingCheckPurchasableItemResult(int no, String message) {
		this(no, message, "");
	}

	/**
	 * Every constructor reaches this one, which tags the BillingCheckPurchasableItem request and
	 * attaches an empty ResultSet.
	 */
	public NXToyBillingCheckPurchasableItemResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.BillingCheckPurchasableItem.getValue());
		result = new ResultSet();
	}

	public NXToyBillingCheckPurchasableItemResult() { this(0, "", ""); }
}
