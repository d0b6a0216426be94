/*
 * Declares a restore contract over Transaction lists: restore, restoreDelivery and resolve report
 * back through callbacks, restorePayment signals completion with no data, and two helpers pull a
 * service payload JSON object or a stamp id out of a payload string.
 */
package com.callalin.platform.store.billing.interfaces;

import com.callalin.platform.store.billing.Transaction;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public interface RestoreInterface {
    void restore(final String userId, RestoreCallback callback);

    void restoreDelivery(final String userId, RestoreCallback callback);

    void restorePayment(final String userId, RestorePaymentCallback callback);

    void resolve(final LinkedList<Transaction> transactions, ResolveCallback callback);

    JSONObject getServicePayloadFromPayload(String payload);

    String getStampIdFromPayload(String payload);

    interface RestoreCallback {
        void onRestored(List<Transaction> transactions);
    }

    interface RestorePaymentCallback {
        void onRestored();
    }

    interface ResolveCallback {
        void onResolved();
    }
}
