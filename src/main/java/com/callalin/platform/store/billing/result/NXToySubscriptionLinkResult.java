/*
 * Result object for linking a subscription; it adds the subscription id and user id to the code,
 * message and optional log id that NXToyResult holds.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToySubscriptionLinkResult extends NXToyResult {
    public NXToySubscriptionLinkResult(){
        super();
    }
    public NXToySubscriptionLinkResult(int code, String message){
        super(code, message);
    }
    public NXToySubscriptionLinkResult(int code, String message, String toyLogId){
        super(code, message, toyLogId);
    }

    public String subscription_id;
    public String user_id;
}
