package com.callalin.platform.store.billing.vendor.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.platform.store.billing.Constants;

import java.util.List;

/**
 * A store vendor (Google Play, ONE store, Galaxy Store): the store app's side of a purchase.
 * VendorHolder creates one by name; the billing core reaches it only through this interface.
 * Every callback runs once.
 */
public interface VendorInterface {

    /**
     * Each vendor keeps isNotReadyVendor as the negation of isReadyVendor.
     */
    boolean isReadyVendor();

    boolean isNotReadyVendor();

    void initializeIAB(Context context, String clientId, IABInitCallback callback);

    void dispose();

    void checkPurchasableProduct(String productId, IABPurchasableProductCallback callback);

    /**
     * developerPayload is the stamp data the purchase must carry back;
     * getStampIdFromDeveloperPayload reads the stamp id from it.
     */
    void purchaseProduct(Activity activity, String productId, String developerPayload, String encryptedUserId, IABPurchaseCallback callback);

    void consumeProduct(String purchaseToken, IABConsumeCallback callback);

    void requestProductDetails(List<String> productIds, IABProductDetailsCallback callback);

    void queryPurchases(IABQueryPurchasesCallback callback);

    /** "gps", "one" or "sgs" (NexonStore.MARKET_TYPE_*). */
    String getStoreType();

    /**
     * True when the result belonged to the vendor and it handled it; false leaves it to the
     * caller.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Whether the purchase was made outside an order of this app, as with a promotion redeemed in
     * the store.
     */
    boolean isPromotionPurchase(PurchaseInterface purchase);

    String getStampIdFromDeveloperPayload(String developerPayload);

    interface IABInitCallback {
        void onSuccess();

        void onFailedToRequest(int code, String message);
    }

    /** errorCode is null on success. */
    interface IABProductDetailsCallback {
        void onResult(List<ProductInterface> productDetails, Constants.ErrorCode errorCode);
    }

    /** errorCode is null on success. */
    interface IABPurchasableProductCallback {
        void onResult(ProductInterface productDetail, Constants.ErrorCode errorCode);
    }

    interface IABPurchaseCallback {
        void onSuccess(PurchaseInterface purchase);

        void onFailed(Constants.ErrorCode errorCode);
    }

    interface IABConsumeCallback {
        void onSuccess();

        void onFailed(Constants.ErrorCode errorCode);
    }

    /**
     * Gets the purchases, or an empty list when there are none or the store can't be asked.
     */
    interface IABQueryPurchasesCallback {
        void onResult(List<PurchaseInterface> purchases);
    }
}
