package kr.co.callalin.npaccount.auth.result.model;


/**
 * An item code and whether it may be bought in the user's country (the store's StoreItem).
 */
public class NXToyBillingStoreItem {
	public String itemCode;
	/**
	 * Set from StoreItem.isPurchasable by NXPBilling.checkPurchasableItem.
	 */
	public boolean isPurchasable;
}
