package com.callalin.platform.store.billing.vendor.interfaces;

import org.json.JSONObject;

/**
 * A product as the vendor describes it.
 */
public interface ProductInterface {

    String getProductId();

    /** The vendor's product type: "inapp"/"subs" (Google), "item"/"auto" (ONE store) or "subscription". */
    String getType();

    String getDescription();

    /** The price as shown to the user. */
    String getPrice();

    String getTitle();

    String getPriceCurrencyCode();

    /**
     * The price in millionths of the currency unit: 1.99 is 1990000.
     */
    long getPriceAmountMicros();

    /** The vendor's own description of the product. */
    JSONObject toJson();
}
