package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.OutOfAppPurchasesProcessor;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorSubscriptionInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Google Play store vendor, on the Play Billing Library. VendorHolder creates it by name when
 * the store type is "google" and the library is on the class path.
 *
 * Everything goes to the Play Store through the library's BillingClient. Where the Play Store app
 * isn't there (as on a build or test machine) the client doesn't connect: the vendor stays not
 * ready and every query and purchase fails with the library's answer, so nothing is ever paid.
 * The library has no developer payload: the payload (the stamp id) travels in the
 * purchase's obfuscated profile id, the encrypted user id in its obfuscated account id. Purchases
 * that nobody in the app launched (a promotion code redeemed in the store, a pending purchase that
 * went through) are passed to OutOfAppPurchasesProcessor.
 */
public class GooglePlayBillingManager implements VendorInterface, VendorSubscriptionInterface, PurchasesUpdatedListener {

    /** Builds the client that talks to the Play Store. */
    interface ClientFactory {
        BillingClient create(Context context, PurchasesUpdatedListener listener);
    }

    /** The library's own client: every run uses it. */
    static final ClientFactory PLAY_STORE = new ClientFactory() {
        @Override
        public BillingClient create(Context context, PurchasesUpdatedListener listener) {
            return BillingClient.newBuilder(context)
                    .setListener(listener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
    };

    /**
     * Test seam. The Play Store can't run in a test, so a test may put a client of its own here;
     * it is package-private, and no setting, manifest value or default changes it.
     */
    static ClientFactory clientFactory = PLAY_STORE;

    /** The library's response codes as store error codes; OK gives null. */
    static final Constants.ErrorCode.ConvertVendorCodeToErrorCode RESPONSE_CODES = new Constants.ErrorCode.ConvertVendorCodeToErrorCode() {
        @Override
        public Constants.ErrorCode convertCode(int code) {
            switch (code) {
                case BillingClient.BillingResponseCode.OK:
                    return null;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    return Constants.ErrorCode.BillingVendorPurchaseUserCancel;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    return Constants.ErrorCode.BillingVendorServiceUnavailableError;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    return Constants.ErrorCode.BillingVendorUnavailableError;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    return Constants.ErrorCode.BillingVendorItemUnavailableError;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    return Constants.ErrorCode.BillingVendorDeveloperError;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    return Constants.ErrorCode.BillingItemNotVendorConsumedError;
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    return Constants.ErrorCode.BillingVendorItemNotOwned;
                case BillingClient.BillingResponseCode.NETWORK_ERROR:
                    return Constants.ErrorCode.NetworkError;
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                    return Constants.ErrorCode.BillingVendorServiceTimeout;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    return Constants.ErrorCode.BillingVendorFeatureNotSupported;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    return Constants.ErrorCode.BillingVendorServiceDisconnected;
                default:
                    return Constants.ErrorCode.BillingVendorError;
            }
        }
    };

    private volatile BillingClient client;
    /** The purchase this app launched, until the Play Store answers it. */
    private IABPurchaseCallback purchaseCallback;

    public GooglePlayBillingManager() {
    }

    private static Constants.ErrorCode errorOf(BillingResult result) {
        return Constants.ErrorCode.convertIABCodeToErrorCode(RESPONSE_CODES, result.getResponseCode());
    }

    @Override
    public boolean isReadyVendor() {
        BillingClient current = client;
        return current != null && current.isReady();
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public void initializeIAB(Context context, String clientId, final IABInitCallback callback) {
        if (isReadyVendor()) {
            callback.onSuccess();
            return;
        }
        if (client != null) {
            client.endConnection();
        }
        client = clientFactory.create(context.getApplicationContext(), this);
        client.startConnection(new BillingClientStateListener() {
            private boolean answered;

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (answered) {
                    return;
                }
                answered = true;
                Constants.ErrorCode error = errorOf(result);
                if (error == null) {
                    callback.onSuccess();
                } else {
                    ToyLog.e("Play Billing setup failed, code:" + result.getResponseCode() + ", " + result.getDebugMessage());
                    callback.onFailedToRequest(error.getValue(), error.getMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // the client is no longer ready; the next initialize connects again
                ToyLog.d("Play Billing service disconnected");
            }
        });
    }

    @Override
    public void dispose() {
        BillingClient current = client;
        client = null;
        if (current != null) {
            current.endConnection();
        }
    }

    @Override
    public void checkPurchasableProduct(final String productId, final IABPurchasableProductCallback callback) {
        requestProductDetails(Collections.singletonList(productId), new IABProductDetailsCallback() {
            @Override
            public void onResult(List<ProductInterface> productDetails, Constants.ErrorCode errorCode) {
                if (errorCode != null) {
                    callback.onResult(null, errorCode);
                } else if (productDetails.isEmpty()) {
                    callback.onResult(null, Constants.ErrorCode.BillingVendorItemUnavailableError);
                } else {
                    callback.onResult(productDetails.get(0), null);
                }
            }
        });
    }

    /** In-app products first, then subscriptions for the ids that aren't in-app products. */
    @Override
    public void requestProductDetails(final List<String> productIds, final IABProductDetailsCallback callback) {
        queryProductDetails(productIds, BillingClient.ProductType.INAPP, new ProductDetailsCallback() {
            @Override
            public void onResult(final List<ProductDetails> inapps, Constants.ErrorCode error) {
                if (error != null) {
                    callback.onResult(Collections.<ProductInterface>emptyList(), error);
                    return;
                }
                final List<String> others = new ArrayList<>(productIds);
                for (ProductDetails details : inapps) {
                    others.remove(details.getProductId());
                }
                queryProductDetails(others, BillingClient.ProductType.SUBS, new ProductDetailsCallback() {
                    @Override
                    public void onResult(List<ProductDetails> subscriptions, Constants.ErrorCode error) {
                        if (error != null) {
                            callback.onResult(Collections.<ProductInterface>emptyList(), error);
                            return;
                        }
                        List<ProductInterface> products = new ArrayList<>();
                        for (ProductDetails details : inapps) {
                            products.add(GoogleProduct.of(details));
                        }
                        for (ProductDetails details : subscriptions) {
                            products.add(GoogleProduct.of(details));
                        }
                        callback.onResult(products, null);
                    }
                });
            }
        });
    }

    private interface ProductDetailsCallback {
        void onResult(List<ProductDetails> productDetails, Constants.ErrorCode error);
    }

    private void queryProductDetails(List<String> productIds, String productType, final ProductDetailsCallback callback) {
        if (productIds.isEmpty()) {
            callback.onResult(Collections.<ProductDetails>emptyList(), null);
            return;
        }
        BillingClient current = client;
        if (current == null) {
            callback.onResult(null, Constants.ErrorCode.BillingVendorServiceDisconnected);
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }
        current.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, productDetails) -> callback.onResult(productDetails, errorOf(result)));
    }

    /**
     * Looks the product up, then launches the Play Store's purchase screen on the main thread; the
     * answer arrives in onPurchasesUpdated.
     */
    @Override
    public void purchaseProduct(final Activity activity, final String productId, final String developerPayload,
                                final String encryptedUserId, final IABPurchaseCallback callback) {
        checkPurchasableProduct(productId, new IABPurchasableProductCallback() {
            @Override
            public void onResult(ProductInterface product, Constants.ErrorCode errorCode) {
                if (errorCode != null) {
                    callback.onFailed(errorCode);
                    return;
                }
                final ProductDetails details = ((GoogleProduct) product).details;
                NXActivityUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        launch(activity, details, developerPayload, encryptedUserId, callback);
                    }
                });
            }
        });
    }

    private void launch(Activity activity, ProductDetails details, String developerPayload, String encryptedUserId,
                        IABPurchaseCallback callback) {
        BillingClient current = client;
        if (current == null) {
            callback.onFailed(Constants.ErrorCode.BillingVendorServiceDisconnected);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build()));
        if (Utility.isNotEmpty(encryptedUserId)) {
            params.setObfuscatedAccountId(encryptedUserId);
        }
        if (Utility.isNotEmpty(developerPayload)) {
            params.setObfuscatedProfileId(developerPayload);
        }
        synchronized (this) {
            if (purchaseCallback != null) {
                callback.onFailed(Constants.ErrorCode.BillingIabInProgressError);
                return;
            }
            purchaseCallback = callback;
        }
        BillingResult result = current.launchBillingFlow(activity, params.build());
        Constants.ErrorCode error = errorOf(result);
        if (error != null) {
            ToyLog.e("Play Billing purchase not launched, code:" + result.getResponseCode() + ", " + result.getDebugMessage());
            IABPurchaseCallback launched = takePurchaseCallback();
            if (launched != null) {
                launched.onFailed(error);
            }
        }
    }

    private synchronized IABPurchaseCallback takePurchaseCallback() {
        IABPurchaseCallback callback = purchaseCallback;
        purchaseCallback = null;
        return callback;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        IABPurchaseCallback callback = takePurchaseCallback();
        if (callback == null) {
            ToyLog.d("Play Billing purchases updated outside the app, code:" + result.getResponseCode());
            OutOfAppPurchasesProcessor.getInstance().onUpdated();
            return;
        }
        Constants.ErrorCode error = errorOf(result);
        if (error != null) {
            callback.onFailed(error);
        } else if (purchases == null || purchases.isEmpty()) {
            callback.onFailed(Constants.ErrorCode.BillingVendorNotFoundVendorTransaction);
        } else if (purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PENDING) {
            callback.onFailed(Constants.ErrorCode.BillingVendorPurchasePendingTransaction);
        } else if (purchases.get(0).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            callback.onFailed(Constants.ErrorCode.BillingVendorPurchaseUnhandledTransaction);
        } else {
            callback.onSuccess(new GooglePurchase(purchases.get(0)));
        }
    }

    @Override
    public void consumeProduct(String purchaseToken, final IABConsumeCallback callback) {
        BillingClient current = client;
        if (current == null) {
            answer(callback, Constants.ErrorCode.BillingVendorServiceDisconnected);
            return;
        }
        current.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (result, token) -> answer(callback, errorOf(result)));
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, final IABConsumeCallback callback) {
        BillingClient current = client;
        if (current == null) {
            answer(callback, Constants.ErrorCode.BillingVendorServiceDisconnected);
            return;
        }
        current.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                result -> answer(callback, errorOf(result)));
    }

    private static void answer(IABConsumeCallback callback, Constants.ErrorCode error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onFailed(error);
        }
    }

    @Override
    public void queryPurchases(IABQueryPurchasesCallback callback) {
        queryPurchases(BillingClient.ProductType.INAPP, callback);
    }

    @Override
    public void querySubscriptionPurchase(IABQueryPurchasesCallback callback) {
        queryPurchases(BillingClient.ProductType.SUBS, callback);
    }

    /** The purchases of the type that are paid (pending ones aren't); none when the store can't be asked. */
    private void queryPurchases(String productType, final IABQueryPurchasesCallback callback) {
        BillingClient current = client;
        if (current == null) {
            callback.onResult(Collections.<PurchaseInterface>emptyList());
            return;
        }
        current.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (result, purchases) -> {
            List<PurchaseInterface> paid = new ArrayList<>();
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        paid.add(new GooglePurchase(purchase));
                    }
                }
            } else {
                ToyLog.e("Play Billing purchases not queried, code:" + result.getResponseCode());
            }
            callback.onResult(paid);
        });
    }

    @Override
    public String getStoreType() {
        return NexonStore.MARKET_TYPE_GOOGLE_STORE;
    }

    /** The library answers through its own activity, not through onActivityResult. */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** A purchase without stamp data was not issued by this app: bought in the store (a promotion). */
    @Override
    public boolean isPromotionPurchase(PurchaseInterface purchase) {
        return Utility.isNullOrEmpty(purchase.getDeveloperPayload());
    }

    /** The payload is the stamp id the issue gave. */
    @Override
    public String getStampIdFromDeveloperPayload(String developerPayload) {
        return developerPayload;
    }
}
