/*
 * Result object holding a list of subscription records, each with user, key, state, product and
 * purchase, cancel and expire timestamps kept as strings; its constructors forward code, message
 * and log id to NXToyResult.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

public class NXToyGetSubscriptionsResult extends NXToyResult{
    public NXToyGetSubscriptionsResult(){
        super();
    }

    public NXToyGetSubscriptionsResult(int code, String message){
        super(code, message);
    }

    public NXToyGetSubscriptionsResult(int code, String message, String toyLogId){
        super(code, message, toyLogId);
    }

    /**
     * Starts as an empty list rather than null, so callers can iterate it even when no record was
     * added.
     */
    public List<StampSubscription> subscriptions = new ArrayList<>();

    /**
     * Declared as an inner class, not static, so each record is created against an enclosing
     * result instance.
     */
    public class StampSubscription extends NXClassInfo{
        public String user_id;
        public String subscription_key;
        public String state;
        public String product_id;
        public String purchase_date_ms;
        public String cancel_date_ms;
        public String expire_date_ms;
    }
}
