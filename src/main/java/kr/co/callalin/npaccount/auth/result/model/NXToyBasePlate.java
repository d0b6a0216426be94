package kr.co.callalin.npaccount.auth.result.model;

import java.util.List;

/**
 * Model that Gson fills from the server answer.
 */
public class NXToyBasePlate {
	public String code;
	public String title;
	public int group;
	/**
	 * Each plate lists its own items; null when the answer has none.
	 */
	public List<NXToyPlateInfo> items;
}
