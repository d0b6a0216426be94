package kr.co.callalin.npaccount.auth.result.model;

/**
 * One Twitch Prime offer of the game; notifyTwitchPrimeReward names it by its id.
 */
public class NXPToyTwitchPrimeOffer {
	/**
	 * The id that notifyTwitchPrimeReward takes to name this offer.
	 */
	public String offerId;
}
