/*
 * Callback that receives an in-app web view's outcome as an NXPToyWebResult.
 */
package kr.co.callalin.npaccount.web.listener;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

public interface NXPWebListener {
    void onResult(NXPToyWebResult result);
}
