/*
 * Result object for issuing a subscription; it carries a subscription id, an encrypted user id and
 * a payload on top of the code, message and log id NXToyResult holds.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToySubscriptionIssueResult extends NXToyResult {
    public NXToySubscriptionIssueResult(){
        super();
    }
    public NXToySubscriptionIssueResult(int code, String message){
        super(code, message);
    }
    public NXToySubscriptionIssueResult(int code, String message, String toyLogId){
        super(code, message, toyLogId);
    }

    public String subscription_id;
    public String enc_user_id;
    public String payload;
}
