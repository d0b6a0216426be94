package com.callalin.platform.store.billing.vendor.interfaces;

/**
 * The subscription side of a vendor that sells subscriptions.
 */
public interface VendorSubscriptionInterface {

    /**
     * Acknowledges a subscription instead of consuming it; the answer reuses the consume callback.
     */
    void acknowledgePurchase(String purchaseToken, VendorInterface.IABConsumeCallback callback);

    void querySubscriptionPurchase(VendorInterface.IABQueryPurchasesCallback callback);
}
