/*
 * Callback interface that receives an NXToyBillingCheckPurchasableItemResult through its single
 * onResult method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;

public interface NXPBillingCheckPurchasableItemListener {
    void onResult(NXToyBillingCheckPurchasableItemResult result);
}
