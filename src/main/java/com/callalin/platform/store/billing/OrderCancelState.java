/*
 * Marks the transaction Canceled and hands it to OrderCompleteState, so Order sees a completed
 * state and calls back.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

class OrderCancelState extends OrderState {
    @Override
    void process(final Order order) {

        Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "]");

        // 1. Transaction State update
        transaction.setState(Transaction.State.Canceled);

        // 2. Transaction State로 다음 Order State 전환
        order.setOrderState(new OrderCompleteState());
    }
}
