/*
 * Drives one billing Transaction through a chain of OrderState objects: process picks the first
 * state from the transaction's current state, and each state's process calls setOrderState again
 * to hand over to the next. Every handover first passes through BreakPoint.checkContinue, and an
 * error returned there cancels the transaction and jumps straight to OrderCompleteState. After
 * each state runs, the callback given to process fires once, as soon as the transaction is
 * PaymentCompleted, Finished, Canceled or Failed. The serial number only tags log lines.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

import com.callalin.core.toylog.ToyLog;

class Order {
    /**
     * Shared by all orders; each new Order takes the current value and bumps it, so the first gets
     * 1111 and the second 1112.
     */
    private static Integer g_serialNumberCounter = 1111;

    private Transaction transaction;
    private Integer loggerSerialNumber;
    private ProcessCallback processCallback;
    private Activity activity;

    interface ProcessCallback {
        void onCompleted(Transaction transaction);
    }

    Order(Transaction transaction) {
        this.transaction = transaction;
        this.loggerSerialNumber = generateSerialNumber();
    }

    /**
     * The transaction's stored state decides where a new or resumed order enters the chain; a
     * state with no entry here is recorded as BillingInvalidTransactionStateError and routed to
     * OrderFailState.
     */
    void process(ProcessCallback callback) {
        ToyLog.dd("==================================");
        processCallback = callback;

        switch (transaction.getState()) {
            case Initialized:
                this.setOrderState(new OrderVendorCheckState());
                break;
            case PromotionInitialized:
                this.setOrderState(new OrderPromotionVendorCheckState());
                break;
            case VendorPurchased:
                // Payment 가 완료되었지만, 아직 Stamp Server 에 영수증을 검증 요청하지 않은 상태 (Purchased)
                if (transaction.getProductType() == Transaction.Type.Subscription) {
                    this.setOrderState(new OrderSubscriptionLinkState());
                }
                else {
                    this.setOrderState(new OrderPurchaseState());
                }
                break;
            case Purchased:
                // 서버 영수증 검증 완료한 상태
                // order for consume
                this.setOrderState(new OrderVendorPreConsumeState());
                break;
            case PaymentCompleted:
                this.setOrderState(new OrderRefreshTokenState());
                break;
            case Verified:
                this.setOrderState(new OrderFinishState());
                break;
            default:
                // 그 외 앱 구동 중에 일어날 수 없는 Exception
                ToyLog.e("In process, transaction state not matched. state:" + transaction.getState());
                transaction.setError(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
                this.setOrderState(new OrderFailState());
        }
    }

    void setOrderState(final OrderState orderState) {
        String stateName = orderState.getClass().getSimpleName();
        // In OrderFailState error code should be printed
        if (orderState instanceof OrderFailState && transaction.getError() != null)
            stateName = stateName + "(" + transaction.getError().getCode() + ")";

        // States listed in isSkipBreakPoint ask BreakPoint to skip its check; the chosen state
        // only runs inside onContinued.
        BreakPoint.checkContinue(stateName, this.isSkipBreakPoint(orderState), new BreakPoint.ActionCallback() {
            @Override
            public void onContinued(Error error) {
                OrderState currentState = orderState;
                // A break-point error overrides the requested state: the transaction becomes
                // Canceled and goes to OrderCompleteState directly, not through OrderCancelState.
                if (error != null) {
                    transaction.setError(error);
                    transaction.setState(Transaction.State.Canceled);
                    currentState = new OrderCompleteState();
                }

                processOrderState(currentState);

                // Clearing the callback keeps the same transaction from being delivered twice, for
                // example when OrderFailState sets Failed and then steps on to OrderCompleteState.
                if (isCompletedTransactionState(transaction) && processCallback != null) {
                    processCallback.onCompleted(transaction);
                    processCallback = null;
                }
            }
        });
    }

    private void processOrderState(OrderState state) {
        // Called before every state.
        Processor.willProcess(this.transaction);

        if (state != null) {
            ToyLog.dd("--------------------------------");
            ToyLog.dd("[Billing#" + this.getLoggerSerialNumber() + "] " + state.getClass().getSimpleName() + " will process.");
            ToyLog.dd("[" + transaction +"]");
            state.process(Order.this);
        }
    }

    /**
     * PaymentCompleted counts as done so the caller hears back once payment is confirmed, although
     * process can later resume it through OrderRefreshTokenState.
     */
    private boolean isCompletedTransactionState(Transaction transaction) {
        switch (transaction.getState()) {
            case PaymentCompleted:
            case Finished:
            case Canceled:
            case Failed:
                return true;
            default:
                return false;
        }
    }

    private boolean isSkipBreakPoint(OrderState state) {
        if (state instanceof OrderCompletePaymentState) {
            return true;
        }
        else if (state instanceof OrderCompleteState) {
            return true;
        }
        else if (state instanceof OrderVendorPreConsumeState) {
            return true;
        }
        else if (state instanceof OrderConsumeState) {
            return true;
        }
        else if (state instanceof OrderRefreshTokenState) {
            return true;
        }

        return false;
    }

    Transaction getTransaction() {
        return transaction;
    }

    Integer getLoggerSerialNumber() {
        return loggerSerialNumber;
    }

    private Integer generateSerialNumber() {
        // Post-increment: returns the current counter, then advances it.
        return g_serialNumberCounter++;
    }

    Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }
}
