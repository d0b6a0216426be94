/*
 * Issues a promotion order on the server and prepares its transaction for the server purchase
 * check. process first checks that the store module is initialized. It then posts an issue request
 * built from the transaction and the client id. On a successful reply it saves the payload, stamp
 * id and encrypted user id, sets Issued and moves to OrderPurchaseState. On an error or an empty
 * field it moves to OrderFailState. No vendor purchase happens in between, so the next state's
 * parameter check passes only if purchase data is already on the transaction.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyIssueRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONObject;

/**
 * Promotion-Issuing state of Payment
 */
class OrderPromotionIssueState extends OrderState {
    /**
     * Sent as the last request argument; the subscription issue request is built without any issue
     * type argument.
     */
    public static  final String ISSUE_TYPE_PROMOTION = "promotion";

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue request");;

        // If not initialized, quit process with OrderFailState.
        if (! NexonStore.isInitialized()) {
            // Failing here comes before the request is built, so no network call is made while the
            // store module reports it is not initialized.
            transaction.setError(com.callalin.platform.store.billing.Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());

            return;
        }

        // The stamp parameters sent here include the price and currency that the promotion vendor
        // check state added.
        NXToyIssueRequest issueRequest = new NXToyIssueRequest(
                transaction.getUserId(),
                transaction.getProductId(),
                NexonStore.getClientId(),
                transaction.getMeta(),
                transaction.getServicePayload(),
                transaction.getStampParameters(),
                ISSUE_TYPE_PROMOTION
        );

        //  Issuing Process. Send 'NXToyIssueRequest'.
        NXToyRequestPostman.getInstance().postRequest(issueRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // If fail, quit process with OrderFailState.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The server error code is mapped to a store error code, while the server's
                    // text and detail are kept as the error's message and detail.
                    transaction.setError(com.callalin.platform.store.billing.Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText,
                            nxToyResult.errorDetail));

                    order.setOrderState(new OrderFailState());

                    return;
                }

                // Updated the identifier for Receipt.
                final NXToyIssueResult issueResult = (NXToyIssueResult)nxToyResult;

                final Transaction transaction = order.getTransaction();
                final String stampId = issueResult.stamp_id;
                // How the payload is read depends on the current vendor's store type; for any type
                // other than the three checked below, developerPayload stays null and the order
                // fails at the validity check.
                final String store = VendorHolder.get().getStoreType();
                final String encUserId = issueResult.enc_user_id;
                String developerPayload = null;

                ToyLog.dd("storeType:" + store);

                // Set developerPayload suitable for each store name.
                if ("gps".equals(store) || "sgs".equals(store)) {
                    developerPayload = issueResult.payload;
                } else if ("one".equals(store)) {
                    developerPayload = getReprocessedPayloadForOneStore(issueResult.payload);
                }

                // If invalid response, quit process with OrderFailState.
                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(developerPayload)) {
                    ToyLog.e("stampId or developerPayload shouldn't be null stampId:" + stampId + ", developerPayload:" + developerPayload);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());

                    return;
                }

                ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + developerPayload);

                // Updated the developerPayload, user_id for Receipt.
                transaction.setPayload(developerPayload);
                // The stamp id saved here is what OrderPurchaseState checks and sends in its
                // purchase request.
                transaction.setStampId(stampId);
                transaction.setState(Transaction.State.Issued);
                transaction.setEncryptedUserId(encUserId);

                // To move to next step.
                order.setOrderState(new OrderPurchaseState());
            }
        });
    }

    // Refine developerPayload for One-Store.
    private String getReprocessedPayloadForOneStore(String payload) {
        // Decodes the payload with Utility.base64DecodeStr, parses it as JSON and joins stamp_id
        // and user_id with a comma; for example a payload decoding to
        // {"stamp_id":"s1","user_id":"u9"} gives "s1,u9". Any exception, such as invalid JSON or a
        // missing key thrown by getString, is logged and leaves the result null, which the caller
        // treats as an invalid response.
        String result = null;

        if (payload == null) {
            return null;
        }

        try {
            String decoded = Utility.base64DecodeStr(payload);
            JSONObject object = new JSONObject(decoded);
            String stampId = object.getString("stamp_id");
            String userId = object.getString("user_id");

            result = new StringBuilder(stampId).append(",").append(userId).toString();
        } catch (Exception e) {
            ToyLog.e("In getReprocessedPayloadForOneStore, exception:" + e.toString());
        }

        return result;
    }

}
