/*
 * Sets VendorPreConsumed and passes the order on to OrderConsumeState without contacting the
 * vendor or the server.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Vendor Pre-Consuming state of Payment
 */
class OrderVendorPreConsumeState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "]");

        transaction.setState(Transaction.State.VendorPreConsumed);

        order.setOrderState(new OrderConsumeState());
    }
}
