package com.callalin.platform.store.billing.vendor.interfaces;

/**
 * A purchase the vendor holds.
 */
public interface PurchaseInterface {

    String getProductId();

    /** What the stamp server verifies (sent as purchase_data). */
    String getPurchaseData();

    /** The token that consumes or acknowledges the purchase at the vendor. */
    String getConsumeToken();

    /** The stamp data the purchase carries (see VendorInterface.getStampIdFromDeveloperPayload). */
    String getDeveloperPayload();
}
