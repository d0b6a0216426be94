/*
 * Callback interface that receives an NXPEveRedDotResult through its single onResult method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.eve.result.NXPEveRedDotResult;

public interface NXPEveRedDotListener {
    void onResult(NXPEveRedDotResult redDotResult);
}
