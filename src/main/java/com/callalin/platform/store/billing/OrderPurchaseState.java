/*
 * Verifies a purchase with the server and, on success, stores the stamp id and token the server
 * returns before handing the order to OrderVendorPreConsumeState. The check needs the stamp id
 * from an issue state and the purchase data from a vendor purchase; if either is empty, it fails
 * without sending a request. A server rejection usually ends in OrderFailState. Three specific
 * error codes first ask the vendor to consume the purchase with the transaction's consume token,
 * and the order then moves to OrderFailState from whichever consume callback fires.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyPurchaseRequest;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchasing state of Payment
 */
class OrderPurchaseState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server purchase");;

        // If the parameters necessary for the request is invalid, quit process with OrderFailState.
        final String stampId = transaction.getStampId();
        final String purchaseData = transaction.getPurchaseData();
        if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(purchaseData)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
             // The error code's message is used as both the message and the detail, matching the
             // three-argument form used for server errors.
             transaction.setError(com.callalin.platform.store.billing.Error.createError(
                     errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            order.setOrderState(new OrderFailState());

            ToyLog.e("Parameter is invalid. stampId:" + stampId + ", purchaseData:" + purchaseData);

            return;
        }

        // Purchasing Process. Send 'NXToyPurchaseRequest'.
        NXToyPurchaseRequest purchaseRequest = new NXToyPurchaseRequest(stampId, purchaseData);
        // Everything after this call happens in the listener when the server replies; process
        // itself returns without changing state.
        NXToyRequestPostman.getInstance().postRequest(purchaseRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                //Purchase FAIL
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The error is recorded before the consume branch, so it stays on the
                    // transaction whichever consume callback runs later.
                    transaction.setError(com.callalin.platform.store.billing.Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText,
                            nxToyResult.errorDetail));

                    //If invalid Receipt, consume registered products in store.
                    int errorCode = nxToyResult.errorCode;
                    // The raw server code, not the mapped store code, is compared with these three
                    // store error values; any other code fails the order without a consume.
                    if (errorCode == Constants.ErrorCode.AlreadyConsumedReceipt.getValue() ||
                            errorCode == Constants.ErrorCode.PurchaseCanceled.getValue() ||
                            errorCode == Constants.ErrorCode.InvalidTransactionFlow.getValue()) {

                        final String purchaseData = order.getTransaction().getPurchaseData();
                        // The product id parsed below is used only in the log line after the
                        // consume call; a JSON parse failure leaves it null and does not stop the
                        // consume.
                        String productId = null;

                        //Parsing PurchaseData for getting productId
                        try {
                            // optString returns an empty string, not null, when product_id is
                            // absent.
                            JSONObject object = new JSONObject(Utility.base64DecodeStr(purchaseData));
                            productId = object.optString("product_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Consuming Process. (forced-consume for invalid Receipt)
                        VendorHolder.get().consumeProduct(transaction.getConsumeToken(),
                                new VendorInterface.IABConsumeCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Success to consume at store");

                                        //Args with 'Fail' also update Payment-status to "FAILED".
                                        //Move just. (no matter consume-success or consume-failure)
                                        order.setOrderState(new OrderFailState());
                                    }

                                    @Override
                                    public void onFailed(Constants.ErrorCode errorCode) {
                                        // The vendor error code is not recorded, so the
                                        // transaction keeps the server error set before the
                                        // consume.
                                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Failed to consume at store");

                                        //Args with 'Fail' also update Payment-status to "FAILED".
                                        //Move just. (no matter consume-success or consume-failure)
                                        order.setOrderState(new OrderFailState());
                                    }
                                });

                        ToyLog.i("receipt is invalid. force consume completed. productId:" + productId);
                    } else {
                        // Purchase Fail
                        order.setOrderState(new OrderFailState());
                    }

                    return;
                }

                // Purchase SUCCESS. Updated the identifier for receipt.
                final NXToyPurchaseResult purchaseResult = (NXToyPurchaseResult)nxToyResult;
                // The stamp id from the purchase result replaces the one stored at issue time;
                // both it and the stamp token must be non-empty before the order goes on.
                final String stampId = purchaseResult.stamp_id;
                final String stampToken = purchaseResult.stamp_token;

                // Invalid stampId and stampToken, quit process with OrderFailState.
                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(stampToken)) {
                    ToyLog.e("stampId shouldn't be null  stampId:" + stampId + ", stampToken:" + stampToken);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());

                    return;
                }

                // Updated the stampId, stampToken for Receipt.
                transaction.setStampId(stampId);
                transaction.setStampToken(stampToken);
                // Purchased is set only after the stamp id and the token are stored.
                transaction.setState(Transaction.State.Purchased);

                //Next Step. Vendor Pre-Consuming state.
                order.setOrderState(new OrderVendorPreConsumeState());
            }
        });
    }
}
