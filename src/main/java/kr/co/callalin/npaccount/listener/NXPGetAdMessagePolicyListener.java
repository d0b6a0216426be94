/*
 * Callback interface that receives an NXPGetAdMessagePolicyResult through its single onResult
 * method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;

public interface NXPGetAdMessagePolicyListener {

    public void onResult(NXPGetAdMessagePolicyResult result);
}
