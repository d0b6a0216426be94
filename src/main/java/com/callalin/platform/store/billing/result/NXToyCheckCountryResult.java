/*
 * Result object for a country-of-sale check; its constructors pass code, message and optional log
 * id to NXToyResult, and it adds one purchasable flag.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCheckCountryResult extends NXToyResult {
    public NXToyCheckCountryResult(){
        super();
    }

    public NXToyCheckCountryResult(int code, String message){
        super(code, message);
    }

    public NXToyCheckCountryResult(int code, String message, String toyLogId){
        super(code, message, toyLogId);
    }

    /**
     * whether the country of sale is permitted or not.
     */
    public boolean is_purchasable;
}
