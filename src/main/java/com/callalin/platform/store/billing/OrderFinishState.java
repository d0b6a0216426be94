/*
 * Sends the transaction's stamp token to the server in an NXPFinishRequest. On success the
 * transaction becomes Finished and goes to OrderCompleteState; a null or empty token, or a failed
 * request, records an error and goes to OrderFailState. Order enters this state for a Verified
 * transaction.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXPFinishRequest;
import com.callalin.platform.store.internal.Utility;

// Finish 과정입니다. 영수증을 Stamp Server 에 Complete 알려 줍니다.
public class OrderFinishState extends OrderState {
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "]");

        String stampToken = transaction.getStampToken();
        // Fails before any request is made; the error takes ParameterInvalidError's code and uses
        // its message as both text and detail.
        if (Utility.isNullOrEmpty(stampToken)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            order.setOrderState(new OrderFailState());

            ToyLog.e("Parameter is invalid. stampToken:" + stampToken);
            return;
        }

        // request
        NXPFinishRequest request = new NXPFinishRequest(stampToken);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                Transaction transaction = order.getTransaction();

                // Any result other than SUCCESS has its code mapped to a store code by Utility,
                // while the server's text and detail are kept.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // 1. fail - set next order transaction fail state
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode),
                            nxToyResult.errorText, nxToyResult.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }
                else {
                    // 2. success - done purchase logic
                    transaction.setState(Transaction.State.Finished);
                    order.setOrderState(new OrderCompleteState());
                }
            }
        });
    }
}
