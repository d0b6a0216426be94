package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * This is the terminal state and calls no next state, so the chain ends here whatever the outcome.
 */
class OrderCompleteState extends OrderState {
    @Override
    void process(final Order order) {
        // Vendor, Stamp 를 모두 Complete 한 Transaction State 입니다. 즉, 처리가 성공이든 아니든 Billing 과 관련해서는 이 모든 프로세스를 종료합니다.
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "]");
    }
}
