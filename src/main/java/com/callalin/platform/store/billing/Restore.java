/*
 * Restores unfinished purchases in two flows, each started on the main thread. The inapp flow
 * turns vendor purchases into transactions and processes them one at a time through Order. It then
 * asks the server for stamps still awaiting delivery, builds PaymentCompleted transactions,
 * processes those as well, and returns them. The subscription flow turns vendor subscription
 * purchases into transactions and asks the server which are already linked to a user, marking
 * matches Purchased. It processes all of them and returns those that end PaymentCompleted for the
 * requesting user. resolve is the shared sequential driver for both flows.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyGetSubscriptionsRequest;
import com.callalin.platform.store.billing.request.NXToyRestoreRequest;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorSubscriptionInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class Restore {

    private static final int TX_CONSUMED_STATUS = 30;
    private static final int EMPTY_INT = -18937;

    /**
     * Posts to the main handler, so the vendor query always starts on the main thread. The
     * callback receives only the server-side transactions; vendor transactions are processed but
     * not returned, and filterProductIds applies only to the server stamps.
     */
    static void restore(final RestoreInfo restoreInfo, final Set<String> filterProductIds, final RestoreCallback callback) {

        NXActivityUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToyLog.dd("==================================================");
                ToyLog.dd("*** Start to Restore for Inapp ***");
                // Delivery restoration starts only after every vendor purchase has been processed,
                // so server stamps reflect those payments.
                restorePayment(restoreInfo, new RestorePaymentCallback() {
                    @Override
                    public void onRestored() {
                        restoreDelivery(restoreInfo.getUserId(), filterProductIds, callback);
                    }
                });
            }
        });

    }

    /**
     * The callback runs once the vendor list is empty or fully processed, so restore continues in
     * either case.
     */
    private static void restorePayment(final RestoreInfo restoreInfo, final RestorePaymentCallback callback) {
        VendorHolder.get().queryPurchases(new VendorInterface.IABQueryPurchasesCallback() {
            @Override
            public void onResult(List<PurchaseInterface> result) {
                ToyLog.dd("In restorePayment, Restore purchases size:" + result.size());
                if (result.isEmpty()) {
                    callback.onRestored();
                    return;
                }

                ToyLog.i("In restorePayment, Vendor Purchase Restore. purchases:" + result.size(), "restoreInfo", restoreInfo);

                final LinkedList<Transaction> transactions = new LinkedList<>();
                String userId = restoreInfo.getUserId();
                for (PurchaseInterface purchase : result) {
                    String developerPayload = purchase.getDeveloperPayload();
                    VendorInterface vendor = VendorHolder.get();
                    // Computed for every purchase but used only by the non-promotion branch.
                    String stamp_id = vendor.getStampIdFromDeveloperPayload(developerPayload);
                    Transaction tx;
                    if (vendor.isPromotionPurchase(purchase)) { // 프로모션 결제
                        ToyLog.i("In restorePayment, promotion purchase type!!!");
                        String characterId = restoreInfo.getCharacterId();
                        JSONObject stampParameter = new JSONObject();
                        try {
                            // character_id is added only when non-empty; otherwise stamp
                            // parameters are an empty JSON object, and a JSONException simply
                            // leaves the key out.
                            if (Utility.isNotEmpty(characterId)) {
                                stampParameter.put("character_id", characterId);
                            }
                        } catch (JSONException jsonException) {
                            // no op
                        }

                        // Promotion purchases get no stamp id; they start at PromotionInitialized
                        // and carry restoreInfo's service payload, meta and stamp parameters.
                        tx = new Transaction(Transaction.State.PromotionInitialized)
                                .setProductId(purchase.getProductId())
                                .setProductType(Transaction.Type.Inapp)
                                .setUserId(userId)
                                .setPurchaseData(purchase.getPurchaseData())
                                .setConsumeToken(purchase.getConsumeToken())
                                .setServicePayload(restoreInfo.getServicePayload())
                                .setMeta(restoreInfo.getMeta())
                                .setStampParameters(stampParameter);

                    } else {
                        // Regular purchases resume from VendorPurchased with the stamp id taken
                        // from the developer payload and no service payload or meta.
                        tx = new Transaction(Transaction.State.VendorPurchased)
                                .setProductId(purchase.getProductId())
                                .setProductType(Transaction.Type.Inapp)
                                .setStampId(stamp_id)
                                .setUserId(userId)
                                .setPurchaseData(purchase.getPurchaseData())
                                .setConsumeToken(purchase.getConsumeToken());
                    }
                    ToyLog.i("In restorePayment, Vendor Purchase Transaction:" + tx);
                    transactions.add(tx);
                }

                Restore.resolve(transactions, new ResolveCallback() {
                    @Override
                    public void onResolved() {
                        callback.onRestored();
                    }
                });
                return;
            }
        });

    }

    /**
     * Processes the list one transaction at a time: it pops the head, runs Order.process, and
     * recurses from onCompleted, so the next order starts only after the previous one completes.
     * Example: [A, B] processes A, then B, then calls onResolved. The list is emptied as it goes,
     * so callers that need it afterward pass a copy. A null or empty list calls onResolved
     * immediately.
     */
    private static void resolve(final LinkedList<Transaction> transactions, final ResolveCallback resolveCallback) {
        if (transactions == null || transactions.isEmpty()) {
            resolveCallback.onResolved();
            return;
        }
        Transaction transaction = transactions.pop();
        Order order = new Order(transaction);
        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                ToyLog.dd("*** Restored - " + transaction);
                Restore.resolve(transactions, resolveCallback);
            }
        });
    }

    private static void restoreDelivery(final String userId, final Set<String> filterProductIds, final RestoreCallback callback) {
        // Without a user id no server request is made and the caller gets an empty list.
        if (Utility.isNullOrEmpty(userId)) {
            List<Transaction> list = new LinkedList<>();
            callback.onRestored(list);
            ToyLog.dd("Parameter is invalid. userId:" + userId);
            return;
        }
        NXToyRestoreRequest request = new NXToyRestoreRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Any non-zero error code yields an empty list; the error itself is not passed to
                // the caller.
                if (result.errorCode != 0) {
                    callback.onRestored(new LinkedList<Transaction>());
                    return;
                }

                NXToyRestoreResult restoreResult = ((NXToyRestoreResult)result);
                List<NXToyRestoreResult.RestoreStamp> restore_stamps = restoreResult.restore_stamps;
                if (restore_stamps == null || restore_stamps.size() == 0) {
                    callback.onRestored(new LinkedList<Transaction>());
                    return;
                }

                final LinkedList<Transaction> transactions = new LinkedList<>();
                for (int i = 0; i < restore_stamps.size(); ++i) {
                    NXToyRestoreResult.RestoreStamp item = restore_stamps.get(i);

                    ToyLog.dd("restoreItem:" + item);

                    String stamp_id = item.stamp_id;
                    String stamp_token = item.stamp_token;
                    List<String> product_ids = item.product_ids;
                    String productId;
                    // Entries missing a stamp id, a token or product ids are logged and skipped.
                    if (Utility.isNullOrEmpty(stamp_id)
                            || Utility.isNullOrEmpty(stamp_token)
                            || Utility.isNullOrEmpty(product_ids)) {
                        ToyLog.e("In makeConsumedStateTransaction, Purchased Info invalid. info:" + item);
                    } else {
                        // Only the first product id is used, e.g. ["a", "b"] gives "a".
                        productId = product_ids.get(0);
                        // A null or empty filter keeps every entry; otherwise entries whose first
                        // product id is not in the set are dropped.
                        if (!Utility.isNullOrEmpty(filterProductIds)) {
                            if (!filterProductIds.contains(productId))
                                continue;
                        }
                        JSONObject servicePayload = null;
                        JSONObject stampParameter = null;
                        // Both payloads arrive as base64 text that is decoded and parsed into
                        // JSON; an empty value leaves the field null.
                        if (Utility.isNotEmpty(item.service_payload)) {
                            servicePayload = Utility.toJSONObject(Utility.base64DecodeStr(item.service_payload));
                        }
                        if (Utility.isNotEmpty(item.stamp_payload)) {
                            stampParameter = Utility.toJSONObject(Utility.base64DecodeStr(item.stamp_payload));
                        }

                        // Server stamps resume at PaymentCompleted with their stamp id and token;
                        // no user id is set here.
                        Transaction transaction = new Transaction(Transaction.State.PaymentCompleted)
                                .setProductId(productId)
                                .setProductType(Transaction.Type.Inapp)
                                .setStampId(stamp_id)
                                .setStampToken(stamp_token)
                                .setServicePayload(servicePayload)
                                .setStampParameters(stampParameter);
                        ToyLog.dd("restore Transaction info:" + transaction);
                        transactions.add(transaction);
                    }
                }
                // A copy is resolved because resolve pops its list; the original list keeps the
                // same Transaction references and is returned once all are processed, so it
                // reflects any state Order set.
                Restore.resolve(new LinkedList<Transaction>(transactions), new ResolveCallback() {
                    @Override
                    public void onResolved() {
                        ToyLog.dd("==================================================");
                        callback.onRestored(transactions);
                    }
                });
            }
        });
    }

    interface RestoreCallback {
        void onRestored(List<Transaction> transactions);
    }

    /**
     * Posts to the main handler; the callback receives the filtered, completed subscription
     * transactions, or an empty list on any early failure.
     */
    public static void restoreSubscriptions(final RestoreInfo restoreInfo, final Set<String> filterProductIds, final RestoreCallback callback) {

        NXActivityUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToyLog.dd("==================================================");
                ToyLog.dd("*** Start to Restore for Subscriptions ***");
                handleSubscriptionPaymentRestoration(restoreInfo, filterProductIds, new RestoreSubscriptionCallback() {
                    @Override
                    public void onRestored(LinkedList<Transaction> transactions) {
                        callback.onRestored(transactions);
                    }
                });
            }
        });
    }

    private static void handleSubscriptionPaymentRestoration(final RestoreInfo restoreInfo, final Set<String> filterProductIds, final RestoreSubscriptionCallback callback) {
        VendorInterface vendor = VendorHolder.get();
        // Vendors that do not implement VendorSubscriptionInterface yield an empty list without a
        // query.
        if (!(vendor instanceof VendorSubscriptionInterface)) {
            ToyLog.e("In handleSubscriptionPaymentRestoration, Vendor does not support subscription");
            callback.onRestored(new LinkedList<Transaction>());
            return;
        }

        ((VendorSubscriptionInterface)vendor).querySubscriptionPurchase(new VendorInterface.IABQueryPurchasesCallback() {
            @Override
            public void onResult(List<PurchaseInterface> result) {
                ToyLog.dd("In handleSubscriptionPaymentRestoration, Restore purchases size:" + result.size());
                if (result.isEmpty()) {
                    callback.onRestored(new LinkedList<Transaction>());
                    return;
                }
                String userId = restoreInfo.getUserId();
                LinkedList<Transaction> transactions = Restore.createSubscriptionTransactions(result);
                // Linking runs before resolution, so subscriptions already tied to a user start
                // processing from Purchased instead of VendorPurchased.
                Restore.skipSubscriptionLinkWhenActivated(userId, transactions, new RestoreSubscriptionCallback() {
                    @Override
                    public void onRestored(LinkedList<Transaction> transactions) {
                        Restore.resolveSubscriptions(transactions, userId, filterProductIds, callback);
                    }
                });
            }
        });

    }

    /**
     * Purchases that are not SubscriptionPurchaseInterface are skipped because their original id
     * is needed for matching. No user id is set on the transactions here.
     */
    private static LinkedList<Transaction> createSubscriptionTransactions(List<PurchaseInterface> purchases) {
        LinkedList<Transaction> transactions = new LinkedList<>();
        for (PurchaseInterface purchase : purchases) {
            String developerPayload = purchase.getDeveloperPayload();
            String stamp_id = VendorHolder.get().getStampIdFromDeveloperPayload(developerPayload);
            if (!(purchase instanceof SubscriptionPurchaseInterface)) {
                ToyLog.dd("In createSubscriptionTransactions, Do not proceed with purchase restoration. isImplemented");
                continue;
            }

            Transaction transaction = new Transaction(Transaction.State.VendorPurchased)
                    .setProductId(purchase.getProductId())
                    .setProductType(Transaction.Type.Subscription)
                    .setStampId(stamp_id)
                    .setPurchaseData(purchase.getPurchaseData())
                    .setConsumeToken(purchase.getConsumeToken())
                    .setOriginalId(((SubscriptionPurchaseInterface) purchase).getOriginalId());
            ToyLog.i("In createSubscriptionTransactions, Vendor Subscription Purchase Transaction:" + transaction);
            transactions.add(transaction);
        }
        return transactions;
    }

    private static void skipSubscriptionLinkWhenActivated(final String userId, final LinkedList<Transaction> transactions, final RestoreSubscriptionCallback callback) {
        // An empty user id drops every vendor transaction, and so does a server error below.
        if (Utility.isNullOrEmpty(userId)) {
            callback.onRestored(new LinkedList<Transaction>());
            ToyLog.dd("in skipSubscriptionLinkWhenActivated, Parameter is invalid. userId:" + userId);
            return;
        }

        NXToyGetSubscriptionsRequest request = new NXToyGetSubscriptionsRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != 0) {
                    ToyLog.e("in skipSubscriptionLinkWhenActivated, stamp error:" + result.errorCode + ", " + result.errorText);
                    callback.onRestored(new LinkedList<Transaction>());
                    return;
                }

                NXToyGetSubscriptionsResult getSubscriptionsResult = ((NXToyGetSubscriptionsResult)result);
                List<NXToyGetSubscriptionsResult.StampSubscription> stampSubscriptions = getSubscriptionsResult.subscriptions;
                // With no server subscriptions the transactions pass through unchanged, still
                // VendorPurchased.
                if (stampSubscriptions == null || stampSubscriptions.isEmpty()) {
                    callback.onRestored(transactions);
                    ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription is empty.");
                    return;
                }
                for (NXToyGetSubscriptionsResult.StampSubscription subscription : stampSubscriptions) {
                    ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription:" + subscription);

                    String subscriptionKey = subscription.subscription_key;
                    String toyUserId = subscription.user_id;
                    if (Utility.isNullOrEmpty(subscriptionKey) || Utility.isNullOrEmpty(toyUserId)) {
                        ToyLog.e("In skipSubscriptionLinkWhenActivated, Subscription Info invalid. info:" + subscription);
                        continue;
                    }

                    // 개별 트랜잭션 상태를 업데이트 한다.
                    for (Transaction t : transactions) {
                        // A key matches when it ends with "<package name>:<original id>", e.g.
                        // package com.example.game and original id ABC match any key ending
                        // "com.example.game:ABC". A matched transaction takes the server's user
                        // id; if several keys match, the last one wins.
                        if (subscriptionKey.endsWith(String.format("%s:%s", NexonStore.getPackageName(), t.getOriginalId()))) {
                            t.setUserId(toyUserId);
                            t.setState(Transaction.State.Purchased);
                            ToyLog.i("in skipSubscriptionLinkWhenActivated, update vendor subscription transaction :" + t);
                        }
                    }
                }

                callback.onRestored(transactions);
            }
        });
    }

    /**
     * Processes a copy of the list, then scans the original references.
     */
    private static void resolveSubscriptions(final LinkedList<Transaction> transactions, final String userId, final Set<String> filterProductIds, final RestoreSubscriptionCallback callback) {
        resolve(new LinkedList<Transaction>(transactions), new ResolveCallback() {
            @Override
            public void onResolved() {
                LinkedList<Transaction> linkedList = new LinkedList<>();
                for (Transaction transaction : transactions) {
                    // filtering product id list
                    String productId = transaction.getProductId();
                    // A null or empty filter keeps every product.
                    if (!Utility.isNullOrEmpty(filterProductIds)) {
                        if (!filterProductIds.contains(productId)) {
                            ToyLog.i("in resolveSubscriptions,transaction filter productId:" + productId);
                            continue;
                        }
                    }
                    
                    // Unmatched transactions get no user id from this class, so they are kept only
                    // if processing assigned the requesting user. userId is non-empty whenever
                    // this loop has entries, because the link step returns an empty list for an
                    // empty user id.
                    if (transaction.getState() == Transaction.State.PaymentCompleted
                            && userId.equals(transaction.getUserId())) {
                        linkedList.add(transaction);
                    }
                }
                callback.onRestored(linkedList);
            }
        });
    }

    private interface RestorePaymentCallback {
        void onRestored();
    }

    private interface ResolveCallback {
        void onResolved();
    }

    private interface RestoreSubscriptionCallback {
        void onRestored(LinkedList<Transaction> transactions);
    }

}
