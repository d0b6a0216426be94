/*
 * Issues a subscription on the server for the order's transaction and prepares it for the vendor
 * purchase. After the initialization check it posts a subscription issue request built from the
 * transaction and the client id. On a successful reply it stores the returned subscription id as
 * the stamp id, along with the payload and the encrypted user id, then sets Issued and moves to
 * OrderVendorPurchaseState. On an error or an empty field it moves to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToySubscriptionIssueRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

public class OrderSubscriptionIssueState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to subscription issue request");;

        // If not initialized, quit process with OrderFailState.
        if (! NexonStore.isInitialized()) {
            transaction.setError(com.callalin.platform.store.billing.Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());

            return;
        }

        // Carries the same fields as the promotion issue request but has no issue type argument.
        NXToySubscriptionIssueRequest subscriptionIssueRequest = new NXToySubscriptionIssueRequest(
                transaction.getUserId(),
                transaction.getProductId(),
                NexonStore.getClientId(),
                transaction.getMeta(),
                transaction.getServicePayload(),
                transaction.getStampParameters()
        );

        //  Issuing Process. Send 'NXToySubscriptionIssueRequest'.
        NXToyRequestPostman.getInstance().postRequest(subscriptionIssueRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // If fail, quit process with OrderFailState.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The server code is mapped to a store code, while the server's text and
                    // detail are kept.
                    transaction.setError(com.callalin.platform.store.billing.Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText,
                            nxToyResult.errorDetail));

                    order.setOrderState(new OrderFailState());

                    return;
                }

                // Updated the identifier for Receipt.
                final NXToySubscriptionIssueResult issueResult = (NXToySubscriptionIssueResult)nxToyResult;

                // The subscription id goes into the stamp id slot, and OrderSubscriptionLinkState
                // later reads it back from there as the subscription id to send.
                final String stampId = issueResult.subscription_id;
                final String encUserId = issueResult.enc_user_id;
                // The payload is used as returned, without the per-store reworking done in the
                // promotion issue flow, so it is only checked for being non-empty.
                String developerPayload = issueResult.payload;

                // If invalid response, quit process with OrderFailState.
                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(developerPayload)) {
                    ToyLog.e("subscriptionId or developerPayload shouldn't be null subscriptionId:" + stampId + ", developerPayload:" + developerPayload);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());

                    return;
                }

                ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + developerPayload);

                // Updated the developerPayload, user_id for Receipt.
                transaction.setPayload(developerPayload);
                transaction.setStampId(stampId);
                // OrderVendorPurchaseState passes the payload and encrypted user id stored here to
                // the vendor purchase.
                transaction.setState(Transaction.State.Issued);
                transaction.setEncryptedUserId(encUserId);

                // To move to next step.
                order.setOrderState(new OrderVendorPurchaseState());
            }
        });
    }

}
