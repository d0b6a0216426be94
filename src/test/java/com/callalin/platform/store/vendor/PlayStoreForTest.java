/*
 * A BillingClient the test drives, installed through the static
 * GooglePlayBillingManager.clientFactory so that the manager receives this object and hands over
 * its purchase listener. A test lists products with sell, answers purchase screens through
 * launchAnswer, and waits on the launched latch. It makes a purchase with pay, which stores the
 * purchase in owned and reports it to the listener. Consuming removes a purchase from owned and
 * records its token in consumed, and an in-app query returns what is still owned. Because
 * clientFactory is static, every install needs a matching uninstall.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;

import com.android.billingclient.api.*;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Test only: the Play Store app in the test's hands, as the client GooglePlayBillingManager talks
 * to (its test seam). It sells the products the test lists; a purchase screen answers
 * launchAnswer (unavailable: unpaid), and only {@link #pay} (a test's own call) makes a purchase.
 * Query parameters are read through the library's (obfuscated) accessors of version 7.1.1.
 */
public class PlayStoreForTest extends BillingClient {
    /**
     * Product JSON by product id, written by sell and read by queryProductDetailsAsync.
     */
    private final Map<String, String> productJson = new ConcurrentHashMap<>();
    /**
     * Unconsumed purchases by purchase token: pay adds them and consumeAsync removes them.
     */
    private final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    public final List<String> consumed = new ArrayList<>();
    /**
     * Response code that launchBillingFlow returns; a test sets it before the manager opens a
     * purchase screen.
     */
    public volatile int launchAnswer = BillingResponseCode.BILLING_UNAVAILABLE;
    /**
     * Counts down on the first launchBillingFlow so a test can await it; with a count of 1, later
     * launches change nothing.
     */
    public final CountDownLatch launched = new CountDownLatch(1);
    private PurchasesUpdatedListener listener;
    private boolean ready;
    /**
     * Order counter that gives each paid purchase a distinct order id and token.
     */
    private int orders;

    public static PlayStoreForTest install() {
        PlayStoreForTest store = new PlayStoreForTest();
        // The factory ignores the context and keeps the manager's listener for pay. Every client
        // the manager asks for is this same object.
        GooglePlayBillingManager.clientFactory = (context, listener) -> {
            store.listener = listener;
            return store;
        };
        return store;
    }

    public static void uninstall() {
        // Restores the real Play Store factory so later tests don't get this client.
        GooglePlayBillingManager.clientFactory = GooglePlayBillingManager.PLAY_STORE;
    }

    /**
     * Builds product JSON that queryProductDetailsAsync later passes to ProductDetails. In-app
     * products get a one-time offer, and subscriptions get one monthly base plan with a single
     * pricing phase.
     */
    public void sell(String productId, String type, long micros, String formattedPrice) throws Exception {
        JSONObject json = new JSONObject().put("productId", productId).put("type", type)
                .put("title", productId + " (Game)").put("name", productId).put("description", "the " + productId);
        JSONObject price = new JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "USD")
                .put("formattedPrice", formattedPrice);
        if (ProductType.SUBS.equals(type)) {
            price.put("billingPeriod", "P1M").put("recurrenceMode", ProductDetails.RecurrenceMode.INFINITE_RECURRING);
            JSONObject offer = new JSONObject().put("basePlanId", "monthly").put("offerIdToken", "offer-" + productId)
                    .put("pricingPhases", new org.json.JSONArray().put(price));
            json.put("subscriptionOfferDetails", new org.json.JSONArray().put(offer));
        } else {
            json.put("oneTimePurchaseOfferDetails", price);
        }
        productJson.put(productId, json.toString());
    }

    /** The test pays for the product: the store now holds the purchase and tells the app. */
    public Purchase pay(String productId, String profileId) throws Exception {
        // The first call gives order GPA.0000-1 and token token-GPA.0000-1, the second GPA.0000-2,
        // and so on.
        String orderId = "GPA.0000-" + (++orders);
        JSONObject json = new JSONObject().put("orderId", orderId).put("packageName", "com.callalin.npaccount")
                .put("productId", productId).put("purchaseToken", "token-" + orderId).put("purchaseState", 0)
                .put("obfuscatedProfileId", profileId);
        Purchase purchase = new Purchase(json.toString(), "signature");
        owned.put(purchase.getPurchaseToken(), purchase);
        // listener is set only once the manager has created its client through the factory, so pay
        // must come after that; the report is made before pay returns.
        listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase));
        return purchase;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        try {
            // getDeclaredConstructor with setAccessible reaches the String constructor even if it
            // isn't public, so the stored JSON becomes real ProductDetails.
            Constructor<ProductDetails> create = ProductDetails.class.getDeclaredConstructor(String.class);
            create.setAccessible(true);
            // zza() is cast to the list of requested products. Each product's zza() is looked up
            // as a product id, and zzb() must equal the stored type, so a product requested under
            // another type is left out.
            for (Object item : (List<?>) params.zza()) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
                String json = productJson.get(product.zza());
                if (json != null && new JSONObject(json).getString("type").equals(product.zzb())) {
                    found.add(create.newInstance(json));
                }
            }
        } catch (Exception e) {
            // Any reflection or JSON failure is rethrown unchecked, so the calling test fails
            // rather than getting fewer products.
            throw new IllegalStateException(e);
        }
        // Answers OK in every case, with an empty list when nothing matches.
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The latch counts even when launchAnswer is an error, so a test can tell a screen was
        // attempted.
        launched.countDown();
        return result(launchAnswer);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        // Only a token that is still owned is consumed: a second consume of the same token gets
        // ITEM_NOT_OWNED and isn't recorded again.
        boolean owns = owned.remove(params.getPurchaseToken()) != null;
        if (owns) {
            consumed.add(params.getPurchaseToken());
        }
        responseListener.onConsumeResponse(result(owns ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // Only in-app queries return the owned purchases, copied into a new list; any other
        // product type gets an empty list.
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                ProductType.INAPP.equals(params.zza()) ? new ArrayList<>(owned.values()) : new ArrayList<>());
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Throws, so a test that leads the manager to acknowledge fails at once.
        throw new UnsupportedOperationException();
    }

    // ---- not used by the vendor ----
    @Override public int getConnectionState() { return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }
    @Override public BillingResult isFeatureSupported(String feature) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
    /**
     * The String-based query forms also throw, so only the params-based calls above answer.
     */
    @Override public void queryPurchasesAsync(String t, PurchasesResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { throw new UnsupportedOperationException(); }
}
