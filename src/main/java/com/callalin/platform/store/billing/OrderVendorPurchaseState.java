/*
 * Starts the vendor purchase with the transaction's product id, payload and encrypted user id,
 * which the issue states stored. On success it saves the purchase data and consume token, sets
 * VendorPurchased and picks the next state by product type. In-app products go to
 * OrderPurchaseState and subscriptions to OrderSubscriptionLinkState. A user cancel moves to
 * OrderCancelState, and other failures move to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

/**
 * Vendor Purchasing state of Payment
 */
class OrderVendorPurchaseState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to vendor-purchase in Android In-App Billing");;

        /**
         * Purchase Product via VendorInterface
         */
        VendorHolder.get().purchaseProduct(order.getActivity(), transaction.getProductId(), transaction.getPayload(),
                transaction.getEncryptedUserId(), new VendorInterface.IABPurchaseCallback() {
                    @Override
                    public void onSuccess(PurchaseInterface purchase) {
                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase success");

                        // Update the information related to Receipt
                        transaction.setPurchaseData(purchase.getPurchaseData());
                        transaction.setConsumeToken(purchase.getConsumeToken());
                        transaction.setState(Transaction.State.VendorPurchased);

                        // The product type was set by the vendor check state from the vendor's
                        // product type.
                        switch (transaction.getProductType()) {
                            case Inapp:
                                // Next Step. Purchasing state.
                                order.setOrderState(new OrderPurchaseState());
                                break;
                            case Subscription:
                                // A subscription purchase must expose the original id; if it does
                                // not, the order fails through onFailed even though the state was
                                // already set to VendorPurchased.
                                if (!(purchase instanceof SubscriptionPurchaseInterface)) {
                                    onFailed(Constants.ErrorCode.ParameterInvalidError);
                                    return;
                                }

                                SubscriptionPurchaseInterface subscriptionPurchase = (SubscriptionPurchaseInterface)purchase;

                                // The original id is stored before linking, alongside the purchase
                                // data that the link request sends.
                                transaction.setOriginalId(subscriptionPurchase.getOriginalId());

                                // Next Step. Subscription Link Purchasing state.
                                order.setOrderState(new OrderSubscriptionLinkState());
                                break;
                        }
                    }

                    @Override
                    public void onFailed(Constants.ErrorCode errorCode) {
                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase failure");

                        // Vendor Purchase Fail. quit process.
                        transaction.setError(com.callalin.platform.store.billing.Error.createError(errorCode));
                        // Only the user-cancel code counts as a cancellation; every other error,
                        // including ParameterInvalidError from the subscription check above, ends
                        // in OrderFailState.
                        if (errorCode == Constants.ErrorCode.BillingVendorPurchaseUserCancel) {
                            order.setOrderState(new OrderCancelState());
                        } else {
                            // Next Step. Vendor Payment Fail
                            order.setOrderState(new OrderFailState());
                        }
                    }
                });
    }
}
