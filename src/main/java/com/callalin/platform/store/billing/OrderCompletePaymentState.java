/*
 * Sets the transaction to PaymentCompleted and stops the chain, since it never calls
 * setOrderState; Order treats PaymentCompleted as complete and hands the transaction to its
 * callback. The log lines only tell the game what delivery work remains, and that differs for
 * subscriptions.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

// Payment 속성에 따라 각 게임이 아이템 전달 또는, 정기결제 수용 과정을 설명하는 state
class OrderCompletePaymentState extends OrderState {
    @Override
    void process(final Order order) {
        Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Waiting to Delivery - " + transaction);

        transaction.setState(Transaction.State.PaymentCompleted);

        // Although written first, default only matches product types other than Subscription.
        switch (transaction.getProductType()) {
            default:
                ToyLog.dd(" Game must process below.");
                ToyLog.dd("1. Game        >>>  Game Server  - Request delivery item with Token");
                ToyLog.dd("2. Game Server >>>  Stamp Server - Validate item with Token");
                ToyLog.dd("3. Game Server                   - Delivery item");
                ToyLog.dd("4. Game Server >>>  Game         - Response delivery item with Token");
                break;
            case Subscription:
                ToyLog.dd(" Game must process below.");
                ToyLog.dd("1. Stamp Server >>>  Game Server - Notify subscription");
                ToyLog.dd("2. Game Server                   - Delivery item");
                break;
        }
    }
}
