/*
 * Callback interface that receives an NXPGameMetaInfoResult through its single onResult method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

public interface NXPGameMetaInfoListener {
    void onResult(NXPGameMetaInfoResult result);
}
