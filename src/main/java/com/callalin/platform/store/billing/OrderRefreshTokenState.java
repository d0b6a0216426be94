/*
 * Skips any server consume request: it marks the transaction Consumed and hands the order straight
 * to OrderCompletePaymentState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Consume-State of Payment
 */
class OrderRefreshTokenState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server consume. Moving next step without making request.");;

        // Consumed is set although no consume request is sent.
        transaction.setState(Transaction.State.Consumed);

        // Next Step. Complete Payment.
        order.setOrderState(new OrderCompletePaymentState());
    }
}
