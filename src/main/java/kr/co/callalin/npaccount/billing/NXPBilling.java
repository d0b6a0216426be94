/*
 * Bridges the game's billing calls to the store library and passes the store's answers back to
 * listeners as result objects. Product lookups, payment and restore first run the store's
 * initialize with the configured client id and the given context, or the application context when
 * none is given, and they answer with an error result if initializing fails. checkPurchasableItem
 * and the serverless finish call go straight to Billing. The store's user id is the session's npsn
 * as text. Product lookups can be queued so that each waits for the one before it, using a
 * lock-guarded deque and a running flag.
 */
package kr.co.callalin.npaccount.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.OutOfAppPurchasesProcessor;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.StoreItem;
import com.callalin.platform.store.billing.Transaction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONTokener;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The billing side of NPAccount: turns the game's requests into store calls (Billing) and the
 * store's answers into NXToy*Result objects. Each call first makes sure the store is initialized
 * (NexonStore.initialize answers at once when it is). The store's user is the signed-in npsn.
 */
public class NXPBilling {
    /**
     * Play Store pages for subscriptions and payment methods; the subscriptions page can get
     * product query parameters appended.
     */
    private static final String PLAY_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";
    private static final String PLAY_PAYMENT_METHODS_URL = "https://play.google.com/store/paymentmethods";

    /**
     * Created eagerly when the class loads, and the private constructor makes getInstance's object
     * the only one.
     */
    private static final NXPBilling instance = new NXPBilling();

    /** requestProductsInSerialTask's queue: one product request at a time, in call order. */
    private final ArrayDeque<Runnable> serialTasks = new ArrayDeque<>();
    /**
     * True from when a queued task is taken until its listener has returned; it is read and
     * written only while holding the serialTasks lock, so two queued lookups never run together.
     */
    private boolean serialTaskRunning;

    private NXPBilling() {
    }

    public static NXPBilling getInstance() {
        return instance;
    }

    public void initializeNexonStore(Activity activity, NexonStore.InitializeCallback callback) {
        // Passes the activity on; initialize falls back to the application context only for a null
        // context.
        initialize(activity, callback);
    }

    private static void initialize(Context context, NexonStore.InitializeCallback callback) {
        // The product path from billingRequestProducts passes null, so that path always
        // initializes with the application context.
        Context storeContext = context != null ? context : NXPApplicationManager.getInstance().getApplicationContext();
        NexonStore.initialize(NXPApplicationConfigManager.getInstance().getClientId(), storeContext, callback);
    }

    private static String userId() {
        // The session's npsn as a decimal string, read fresh at each call so that a change of
        // signed-in user shows in later calls; it names the buyer in payment, restore and
        // purchasable checks.
        return String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn());
    }

    // ---- products ------------------------------------------------------------------------------

    public void billingRequestProducts(final List<String> productIds, final NPListener listener) {
        // Not queued: each call starts its own lookup at once, with the application context.
        requestProducts(null, productIds, listener);
    }

    /**
     * Like billingRequestProducts, but requests wait for the ones before them, so many lookups
     * (one per purchase) don't run at once.
     */
    public void requestProductsInSerialTask(final Context context, final List<String> productIds, final NPListener listener) {
        // The task is only queued here; it starts later in runNextSerialTask, never while this
        // lock is held.
        synchronized (serialTasks) {
            serialTasks.add(new Runnable() {
                @Override
                public void run() {
                    requestProducts(context, productIds, new NPListener() {
                        @Override
                        public void onResult(com.callalin.core.requestpostman.result.NXToyResult result) {
                            // The caller's listener returns before the next queued lookup is
                            // released, so a lookup the listener itself queues lands behind any
                            // already waiting.
                            listener.onResult(result);
                            runNextSerialTask(true);
                        }
                    });
                }
            });
        }
        // Starts the new task only when nothing is running; e.g. with A running, B is queued and
        // this call returns, then A's callback calls runNextSerialTask(true), which clears the
        // flag and starts B.
        runNextSerialTask(false);
    }

    private void runNextSerialTask(boolean finished) {
        Runnable next;
        synchronized (serialTasks) {
            // Only a task's own completion clears the flag; a new request passes false, so it
            // cannot start a second task beside a running one.
            if (finished) {
                serialTaskRunning = false;
            }
            if (serialTaskRunning || serialTasks.isEmpty()) {
                return;
            }
            // Set before leaving the lock so that a concurrent call sees the queue as busy and
            // returns instead of taking another task.
            serialTaskRunning = true;
            next = serialTasks.poll();
        }
        // Runs outside the lock so other threads can keep queueing while the store call starts,
        // and so a callback that answers at once can re-enter runNextSerialTask.
        next.run();
    }

    private void requestProducts(Context context, final List<String> productIds, final NPListener listener) {
        initialize(context, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                // An initialize failure answers with its code, message and description, and the
                // result gets no products list.
                if (error != null) {
                    listener.onResult(new NXToyRequestProductsResult(error.code, error.message, error.description));
                    return;
                }
                Billing.requestProducts(productIds, new Billing.RequestProductsCallback() {
                    @Override
                    public void onRequestProductsCompleted(List<Product> products, Error error) {
                        // A store error still yields a result whose products list is filled from
                        // whatever products the store handed back.
                        NXToyRequestProductsResult result = error == null
                                ? new NXToyRequestProductsResult()
                                : new NXToyRequestProductsResult(error.getCode(), error.getMessage(), error.getDescription());
                        // A fresh list is set here, so on this path the listener gets a non-null
                        // products list.
                        result.result.products = new ArrayList<>();
                        for (Product product : products) {
                            result.result.products.add(toBillingProduct(product));
                        }
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Copies the store's Product field by field; the price stays in micros, e.g. 1,990,000 micros
     * for 1.99 in priceCurrencyCode.
     */
    private static NXToyBillingProduct toBillingProduct(Product product) {
        NXToyBillingProduct billingProduct = new NXToyBillingProduct();
        billingProduct.productId = product.getProductId();
        billingProduct.type = product.getType();
        billingProduct.localizedTitle = product.getLocalizedTitle();
        billingProduct.localizedDescription = product.getLocalizedDescription();
        billingProduct.localizedPrice = product.getLocalizedPrice();
        billingProduct.priceAmountMicros = product.getPriceAmountMicros();
        billingProduct.priceCurrencyCode = product.getPriceCurrencyCode();
        billingProduct.valid = product.isValid();
        return billingProduct;
    }

    // ---- payment, restore, finish ----------------------------------------------------------------

    public void billingPayment(final NXPPaymentInfo paymentInfo, final Activity activity, final NPListener listener) {
        // A null paymentInfo is answered at once, on the calling thread and before initialize,
        // with the store's parameter-invalid error tagged BillingPayment.
        if (paymentInfo == null) {
            Error error = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            listener.onResult(new NXToyBillingResult(error.getCode(), error.getMessage(), error.getDescription(),
                    NXToyRequestTag.BillingPayment.getValue()));
            return;
        }
        initialize(activity, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                if (error != null) {
                    listener.onResult(new NXToyBillingResult(error.code, error.message, error.description,
                            NXToyRequestTag.BillingPayment.getValue()));
                    return;
                }
                // The payment info is built with the current npsn as the buyer, and the activity
                // hosts the store's purchase screen.
                Billing.requestPayment(paymentInfo.createPaymentInfo(userId()), activity, new Billing.RequestPaymentCallback() {
                    @Override
                    public void onRequestPaymentCompleted(Transaction transaction) {
                        // The result's code comes from the transaction's own error, so a failed
                        // purchase reports that error both on the result and on its single
                        // transaction.
                        listener.onResult(toBillingResult(Collections.singletonList(transaction), transaction.getError(),
                                NXToyRequestTag.BillingPayment));
                    }
                });
            }
        });
    }

    /**
     * Restores the purchases the store still holds for the user (in-app, then subscriptions). The
     * store has no counterpart of reportToServer: what is restored is always reported by the stamp
     * server's own restore.
     */
    public void billingRestore(final NXPRestoreInfo restoreInfo, final boolean reportToServer, final Activity activity, final NPListener listener) {
        // A null restore info is replaced by a default one so that createRestoreInfo has an object
        // to build from.
        final NXPRestoreInfo info = restoreInfo != null ? restoreInfo : new NXPRestoreInfo();
        initialize(activity, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                if (error != null) {
                    listener.onResult(new NXToyBillingResult(error.code, error.message, error.description,
                            NXToyRequestTag.BillingRestore.getValue()));
                    return;
                }
                // reportToServer is used only in this log line.
                ToyLog.d("billingRestore reportToServer:" + reportToServer);
                // Each transaction the store restores becomes one entry of the result, in the
                // order the store lists them.
                Billing.restore(activity, info.createRestoreInfo(userId()), true, null, new Billing.RestoreCallback() {
                    @Override
                    public void onRestored(List<Transaction> transactions) {
                        // The error argument is null, so the result's own code is always SUCCESS;
                        // a failure of one purchase shows only in that transaction's error.
                        listener.onResult(toBillingResult(transactions, null, NXToyRequestTag.BillingRestore));
                    }
                });
            }
        });
    }

    /**
     * Confirms the delivery of a serverless payment. The token may come as the JSON of a string
     * (as the bridge sends it) or as the token itself.
     */
    public void billingFinishForServerless(final String stampTokenJson, final NPListener listener) {
        // Starts as the raw text, so any input the tokener cannot reduce to a string is used
        // unchanged.
        String stampToken = stampTokenJson;
        try {
            // E.g. the JSON string "\"ab12\"" parses to ab12, while a number, object or array
            // parses to a non-string and the raw text is kept; null skips parsing and reaches
            // Billing.finish as null.
            Object value = stampTokenJson == null ? null : new JSONTokener(stampTokenJson).nextValue();
            if (value instanceof String) {
                stampToken = (String) value;
            }
        } catch (JSONException e) {
            // not JSON: the token itself
        }
        Billing.finish(stampToken, new Billing.FinishCallback() {
            @Override
            public void onFinished(Transaction transaction) {
                // As with payment, the transaction's error sets the result's code, here tagged
                // BillingFinish.
                listener.onResult(toBillingResult(Collections.singletonList(transaction), transaction.getError(),
                        NXToyRequestTag.BillingFinish));
            }
        });
    }

    /**
     * Builds the one result shape used by payment, restore and finish. A null error gives the
     * SUCCESS code with empty message and description, and any other error lends its code, message
     * and description. Each transaction then adds one entry, so an empty list gives a result with
     * no transactions.
     */
    private static NXToyBillingResult toBillingResult(List<Transaction> transactions, Error error, NXToyRequestTag tag) {
        NXToyBillingResult result = error == null
                ? new NXToyBillingResult(NXToyErrorCode.SUCCESS.getCode(), "", "", tag.getValue())
                : new NXToyBillingResult(error.getCode(), error.getMessage(), error.getDescription(), tag.getValue());
        for (Transaction transaction : transactions) {
            NXToyBillingTransaction billingTransaction = new NXToyBillingTransaction();
            // Maps by numeric value, not by name; a store state whose value no State has leaves
            // state null.
            billingTransaction.state = NXToyBillingTransaction.State.getStateFromValue(transaction.getState().getValue());
            billingTransaction.productId = transaction.getProductId();
            billingTransaction.stampId = transaction.getStampId();
            billingTransaction.stampToken = transaction.getStampToken();
            billingTransaction.servicePayload = transaction.getServicePayloadString();
            // A transaction without an error keeps the model's defaults: code 0 and an empty
            // message and description.
            if (transaction.getError() != null) {
                billingTransaction.error.code = transaction.getError().getCode();
                billingTransaction.error.message = transaction.getError().getMessage();
                billingTransaction.error.description = transaction.getError().getDescription();
            }
            result.result.billingTransactions.add(billingTransaction);
        }
        return result;
    }

    // ---- other --------------------------------------------------------------------------------

    public void checkPurchasableItem(final String productId, final NXPBillingCheckPurchasableItemListener listener) {
        // Goes straight to the store with the configured client id and the current npsn, without
        // the initialize step the other store calls use.
        Billing.checkPurchasableItem(NXPApplicationConfigManager.getInstance().getClientId(), userId(), productId,
                new Billing.CheckPurchasableItemCallback() {
                    @Override
                    public void onCompleted(StoreItem storeItem, Error error) {
                        // On error the result carries no item; on success a fresh item copies the
                        // store item's code and purchasable flag.
                        if (error != null) {
                            listener.onResult(new NXToyBillingCheckPurchasableItemResult(error.getCode(), error.getMessage(), error.getDescription()));
                            return;
                        }
                        NXToyBillingCheckPurchasableItemResult result = new NXToyBillingCheckPurchasableItemResult();
                        result.result.item = new NXToyBillingStoreItem();
                        result.result.item.itemCode = storeItem.getItemCode();
                        result.result.item.isPurchasable = storeItem.isPurchasable();
                        listener.onResult(result);
                    }
                });
    }

    /** The Play Store's subscriptions page, at the product when one is given. */
    public void openSubscriptionManagement(Activity activity, String productId) {
        Uri.Builder uri = Uri.parse(PLAY_SUBSCRIPTIONS_URL).buildUpon();
        // Only a non-empty productId adds sku and the app's own package name to the address;
        // otherwise the plain subscriptions page opens.
        if (productId != null && !productId.isEmpty()) {
            uri.appendQueryParameter("sku", productId).appendQueryParameter("package", activity.getPackageName());
        }
        openPlayStore(activity, uri.build());
    }

    /** The Play Store's payment methods page. */
    public void openPaymentMethodsManagement(Activity activity) {
        openPlayStore(activity, Uri.parse(PLAY_PAYMENT_METHODS_URL));
    }

    private static void openPlayStore(Activity activity, Uri uri) {
        try {
            // ACTION_VIEW lets Android pick whichever installed app handles the address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToyLog.e("no activity opens " + uri);
        }
    }

    /** The observer is told of purchases made outside the game; null stops it. */
    public void setOutOfAppPurchasesObserver(final NXPBillingOutOfAppPurchasesObserver observer) {
        // Null removes the processor's callback and sets nothing new.
        if (observer == null) {
            OutOfAppPurchasesProcessor.getInstance().removeCallback();
            return;
        }
        // The wrapper forwards only the bare notification, so the store's callback type never
        // reaches the game and no purchase data is passed.
        OutOfAppPurchasesProcessor.getInstance().setCallback(new OutOfAppPurchasesProcessor.OutOfAppPurchasesCallback() {
            @Override
            public void onPurchasesUpdated() {
                observer.onPurchasesUpdated();
            }
        });
    }

    /** The billing part of NPAccount.onActivityResult. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Billing.handleActivityResult(requestCode, resultCode, data);
    }
}
