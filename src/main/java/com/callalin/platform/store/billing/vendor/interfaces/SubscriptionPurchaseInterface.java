package com.callalin.platform.store.billing.vendor.interfaces;

/**
 * A subscription purchase: its original id is what the stamp server keys the subscription on.
 */
public interface SubscriptionPurchaseInterface extends PurchaseInterface {

    String getOriginalId();
}
