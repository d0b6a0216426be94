package kr.co.callalin.npaccount.auth.result.model;

import java.util.List;

/**
 * Model that Gson fills from the server answer.
 */
public class NXPToyLoginHistory {
	public String email;
	public String lastAccessDate;
	/**
	 * A list, so one history entry can carry several member types.
	 */
	public List<Integer> memTypes;
}
