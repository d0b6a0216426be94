/*
 * Asks the server to issue a stamp id and developer payload for the purchase, stores them with the
 * encrypted user id on the transaction, marks it Issued and hands over to
 * OrderVendorPurchaseState. It fails at once with BillingIabNotInitializedError if the store is
 * not initialized. The payload's form depends on the vendor store type, and a missing stamp id or
 * payload ends in OrderFailState with ServerResponseInvalidError.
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

// Requests a stamp id and payload for the purchase
class OrderIssueState extends OrderState {
    /**
     * Issue type sent with every request from this state.
     */
    public static final String ISSUE_TYPE_NORMAL = "normal";

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue request");

        // Throw an error if the store is not initialized.
        if (!NexonStore.isInitialized()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
            return;
        }

        NXToyIssueRequest request = new NXToyIssueRequest(
                transaction.getUserId(),
                transaction.getProductId(),
                NexonStore.getClientId(),
                transaction.getMeta(),
                transaction.getServicePayload(),
                transaction.getStampParameters(),
                ISSUE_TYPE_NORMAL);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // 1. process with returned result
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // 1. fail - set next order transaction fail state
                    order.getTransaction().setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode),
                            nxToyResult.errorText, nxToyResult.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // 2. success - done issue logic and then move to next state
                Transaction transaction = order.getTransaction();
                // Relies on the postman returning an NXToyIssueResult for an issue request.
                NXToyIssueResult issueResult = (NXToyIssueResult)nxToyResult;
                String stampId = issueResult.stamp_id;
                String developerPayload = null;

                String vendorType = VendorHolder.get().getStoreType();
                String encryptedUserId = issueResult.enc_user_id;
                ToyLog.dd("storeType:" + vendorType);

                // "gps" and "sgs" use the server payload as is; for any store type not handled
                // here the payload stays null, so the check below fails the order.
                if ("gps".equals(vendorType) || "sgs".equals(vendorType)) {
                    developerPayload = issueResult.payload;
                }
                else if ("one".equals(vendorType)) {
                    // For "one", the payload is rebuilt into a "stamp_id,user_id" string.
                    developerPayload = getReprocessedPayloadForOneStore(issueResult.payload);
                }

                // Both values are needed by the vendor purchase step; an empty string fails the
                // same way as null.
                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(developerPayload)) {
                    ToyLog.e("stampId or developerPayload shouldn't be null stampId:" + stampId
                            + ", developerPayload:" + developerPayload);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() +
                        " , issueResult.payload:" + developerPayload);
                transaction.setPayload(developerPayload);
                transaction.setStampId(stampId);
                transaction.setState(Transaction.State.Issued);
                transaction.setEncryptedUserId(encryptedUserId);
                order.setOrderState(new OrderVendorPurchaseState());
            }
        });
    }

    /**
     * Base64-decodes the payload, parses it as JSON and joins stamp_id and user_id with a comma,
     * so a decoded payload of {"stamp_id":"S1","user_id":"U9"} gives "S1,U9". A null payload, bad
     * Base64, bad JSON or a missing key returns null, which makes the caller fail with
     * ServerResponseInvalidError.
     */
    private String getReprocessedPayloadForOneStore(String payload) {
        if (payload == null) {
            return null;
        }

        try {
            payload = Utility.base64DecodeStr(payload);
            JSONObject payloadObj = new JSONObject(payload);
            return new StringBuilder(payloadObj.getString("stamp_id"))
                    .append(",")
                    .append(payloadObj.getString("user_id"))
                    .toString();
        } catch (Exception exception) {
            ToyLog.e("In getReprocessedPayloadForOneStore, exception:" + exception.toString());
            return null;
        }
    }
}
