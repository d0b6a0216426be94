/*
 * Logs the transaction's error when one is set, marks the transaction Failed and moves to
 * OrderCompleteState; because Failed counts as complete, Order then delivers the transaction to
 * its callback.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

class OrderFailState extends OrderState {
    @Override
    void process(final Order order) {
        Transaction transaction = order.getTransaction();
        Error error = transaction.getError();

        if (null != error) {
            ToyLog.e("Failure during processing purchase. code:" + error.getCode() + ", message:" + error.getMessage() + ", transaction:" + transaction);
        }

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "]");

        // 1. Transaction State update
        transaction.setState(Transaction.State.Failed);

        // 2. Transaction State로 다음 Order State 전환
        order.setOrderState(new OrderCompleteState());
    }
}
