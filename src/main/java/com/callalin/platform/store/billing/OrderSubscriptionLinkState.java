/*
 * Links a finished vendor subscription purchase with the server. It sends the subscription id held
 * in the transaction's stamp id, together with the vendor purchase data. On success it replaces
 * the transaction's user id and stamp id with the values the server returns, sets Purchased and
 * moves to OrderVendorPreConsumeState. On any error it records the mapped error and moves to
 * OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToySubscriptionLinkRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;
import com.callalin.platform.store.internal.Utility;

public class OrderSubscriptionLinkState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server link");;

        // If the parameters necessary for the request is invalid, quit process with OrderFailState.
        final String subscriptionId = transaction.getStampId();
        final String purchaseData = transaction.getPurchaseData();
        // The id comes from the subscription issue state and the purchase data from the vendor
        // purchase state; if either is empty, the order is failed without a request.
        if (Utility.isNullOrEmpty(subscriptionId) || Utility.isNullOrEmpty(purchaseData)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(com.callalin.platform.store.billing.Error.createError(
                    errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            order.setOrderState(new OrderFailState());

            ToyLog.e("Parameter is invalid. subscriptionId:" + subscriptionId + ", purchaseData:" + purchaseData);

            return;
        }

        // Link Process. Send 'NXToySubscriptionLinkRequest'.
        NXToySubscriptionLinkRequest subscriptionLinkRequest = new NXToySubscriptionLinkRequest(subscriptionId, purchaseData);
        NXToyRequestPostman.getInstance().postRequest(subscriptionLinkRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                //Link FAIL
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(com.callalin.platform.store.billing.Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText,
                            nxToyResult.errorDetail));

                    //Link Fail
                    order.setOrderState(new OrderFailState());

                    return;
                }

                // Link-Success, Updated the identifier for receipt.
                final NXToySubscriptionLinkResult linkResult = (NXToySubscriptionLinkResult)nxToyResult;

                // The server's user id overwrites the one used for the issue request, and its
                // subscription id replaces the stored stamp id.
                transaction.setUserId(linkResult.user_id);
                transaction.setStampId(linkResult.subscription_id);
                // Purchased is the same state the in-app flow reaches in OrderPurchaseState, so
                // both flows go on through the same pre-consume step.
                transaction.setState(Transaction.State.Purchased);

                //Next Step. Vendor Pre-Consuming state.
                order.setOrderState(new OrderVendorPreConsumeState());
            }
        });
    }
}
