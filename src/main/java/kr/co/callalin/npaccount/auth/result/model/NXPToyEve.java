package kr.co.callalin.npaccount.auth.result.model;


/**
 * Model that Gson fills from the server answer: where the Eve pages and the Eve API live
 * (NXToyCommonPreferenceController's eveDomain and eveApi).
 */
public class NXPToyEve {
	public String domain;
	/**
	 * domain and api stay null when the answer omits them.
	 */
	public String api;
}
