/*
 * Copies a billing Transaction's user, product, stamp, state and error details, along with the
 * store's client id and ticket, into a string-keyed map. A null transaction is logged at debug
 * level and skipped.
 */
package com.callalin.platform.store.internal;

import com.callalin.platform.store.NexonStore;
import kr.co.callalin.utility.Logger;
import com.callalin.platform.store.billing.Transaction;

import java.util.HashMap;

public class LogSender {
    private static final String TAG = LogSender.class.getName();

    public static void sendBillingLog(Transaction transaction){
        if(transaction == null){
            Logger.d(TAG, "In sendBillingLog, transaction is null");
            return;
        }

        // With no error object, the code uses 0 and an empty message, so both error entries are
        // always present in the map.
        com.callalin.platform.store.billing.Error err = transaction.getError();
        int errorCode = 0;
        String errorMessage = "";
        if(err != null){
            errorCode = err.getCode();
            errorMessage = err.getMessage();
        }

        // Any exception while reading the values, such as getState() returning null, is caught
        // here and its stack trace is printed.
        try{
            HashMap<String, Object> billingMap = new HashMap<>();
            billingMap.put("npsn",transaction.getUserId());
            billingMap.put("client_id",NexonStore.getClientId());
            billingMap.put("ticket_id",NexonStore.getTicket());
            billingMap.put("stamp_id",transaction.getStampId());
            billingMap.put("p_id",transaction.getProductId());
            billingMap.put("state",transaction.getState().getValue());
            billingMap.put("stamp_token",transaction.getStampToken());
            billingMap.put("error_code",errorCode);
            billingMap.put("error_message",errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
