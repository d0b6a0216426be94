/*
 * Sets the transaction to Consumed without any server request, as its log says, then moves on to
 * OrderVendorPostConsumeState; Order skips the break point for this state.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

class OrderConsumeState extends OrderState {
    @Override
    void process(final Order order) {
        Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server consume. Moving next step without making request.");

        // 1. Transaction State update
        transaction.setState(Transaction.State.Consumed);

        // 2. Transaction State로 다음 Order State 전환
        order.setOrderState(new OrderVendorPostConsumeState());
    }
}
