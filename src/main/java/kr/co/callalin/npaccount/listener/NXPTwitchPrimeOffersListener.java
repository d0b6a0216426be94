/*
 * Callback that receives the result of a Twitch Prime offers request.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;

public interface NXPTwitchPrimeOffersListener {
    void onResult(NXPToyTwitchPrimeOffersResult result);
}
