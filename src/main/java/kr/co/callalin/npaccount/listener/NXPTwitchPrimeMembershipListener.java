/*
 * Callback that receives the result of a Twitch Prime membership request.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;

public interface NXPTwitchPrimeMembershipListener {
    void onResult(NXPToyTwitchPrimeMembershipResult result);
}
