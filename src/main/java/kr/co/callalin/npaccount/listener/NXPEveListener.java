/*
 * Callback interface that receives an NXPEveResult through its single onResult method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.eve.result.NXPEveResult;

public interface NXPEveListener {
    void onResult(NXPEveResult result);
}
