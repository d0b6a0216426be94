package com.callalin.platform.store.vendor;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play Billing purchase as the store sees it. Its purchase data is what the stamp server
 * verifies: base64 of {"order_id", "product_id", "payload", "receipt": the Play Store's purchase
 * JSON, "signature"}.
 */
class GooglePurchase implements SubscriptionPurchaseInterface {
    private final Purchase purchase;

    GooglePurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public String getProductId() {
        return purchase.getProducts().isEmpty() ? null : purchase.getProducts().get(0);
    }

    @Override
    public String getPurchaseData() {
        try {
            JSONObject json = new JSONObject();
            json.put("order_id", purchase.getOrderId());
            json.put("product_id", getProductId());
            json.put("payload", getDeveloperPayload());
            json.put("receipt", purchase.getOriginalJson());
            json.put("signature", purchase.getSignature());
            return Utility.base64EncodeStr(json.toString());
        } catch (JSONException e) {
            ToyLog.e("in getPurchaseData, " + e.getMessage());
            return null;
        }
    }

    @Override
    public String getConsumeToken() {
        return purchase.getPurchaseToken();
    }

    /** The payload, carried in the obfuscated profile id; null when the app didn't issue it. */
    @Override
    public String getDeveloperPayload() {
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        return identifiers == null ? null : identifiers.getObfuscatedProfileId();
    }

    /** The first order of the subscription: a renewal's order id is the first one plus "..N". */
    @Override
    public String getOriginalId() {
        String orderId = purchase.getOrderId();
        if (orderId == null) {
            return null;
        }
        int renewal = orderId.indexOf("..");
        return renewal < 0 ? orderId : orderId.substring(0, renewal);
    }
}
