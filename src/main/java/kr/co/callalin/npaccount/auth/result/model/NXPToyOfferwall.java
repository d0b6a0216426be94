package kr.co.callalin.npaccount.auth.result.model;


/**
 * Model that Gson fills from the server answer: the offerwall page, when the service has one.
 */
public class NXPToyOfferwall {
	public String title;
	/**
	 * Both fields stay null until the answer fills them.
	 */
	public String url;
}
