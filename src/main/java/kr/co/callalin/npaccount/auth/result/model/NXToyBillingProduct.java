package kr.co.callalin.npaccount.auth.result.model;


/**
 * A store product as the game sees it (the store's Product); valid is false for an id the store
 * doesn't sell.
 */
public class NXToyBillingProduct {
	public String productId;
	public String type;
	public String localizedTitle;
	public String localizedDescription;
	public String localizedPrice;
	/**
	 * Price in millionths of the currency unit: 1990000 means 1.99 in priceCurrencyCode.
	 */
	public long priceAmountMicros;
	public String priceCurrencyCode;
	public boolean valid;
}
