/*
 * Finishes the vendor side of a verified payment: in-app products are consumed and subscriptions
 * are acknowledged, and both report to one shared callback. Success sets VendorPostConsumed and
 * moves to OrderCompletePaymentState. Failure records the vendor error and moves to
 * OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorSubscriptionInterface;

/**
 * Vendor Post-Consuming state of Payment
 */
class OrderVendorPostConsumeState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to vendor-consume in Android In-App Billing");;

        // Built before the switch so both branches, and the type check for subscriptions, go
        // through the same success and failure handling.
        VendorInterface.IABConsumeCallback callback = new VendorInterface.IABConsumeCallback() {
            @Override
            public void onSuccess() {
                transaction.setState(Transaction.State.VendorPostConsumed);

                // Next step. All Process complete.
                order.setOrderState(new OrderCompletePaymentState());
            }

            @Override
            public void onFailed(Constants.ErrorCode errorCode) {
                ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor consume failure, errorCode:" + errorCode.getValue() + ", errorMessage:" + errorCode.getMessage());
                transaction.setError(com.callalin.platform.store.billing.Error.createError(errorCode));

                // Vendor Consume Fail. quit process with OrderFailState.
                order.setOrderState(new OrderFailState());
            }
        };

        // If get consume information FAIL, quit process with OrderFailState.
        VendorInterface vi = VendorHolder.get();
        switch (transaction.getProductType()) {
            case Inapp: {
                    // The consume token saved during the vendor purchase identifies what to
                    // consume.
                    vi.consumeProduct(transaction.getConsumeToken(), callback);
                }
                break;
            case Subscription: {
                    // Acknowledging needs the subscription extension of the vendor interface; a
                    // vendor without it fails the order through the callback with
                    // ParameterInvalidError.
                    if (!(vi instanceof VendorSubscriptionInterface)) {
                        callback.onFailed(Constants.ErrorCode.ParameterInvalidError);
                        return;
                    }

                    ((VendorSubscriptionInterface)vi).acknowledgePurchase(transaction.getConsumeToken(), callback);
                }
                break;
        }
    }
}
