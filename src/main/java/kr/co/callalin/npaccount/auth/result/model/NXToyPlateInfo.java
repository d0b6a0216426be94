package kr.co.callalin.npaccount.auth.result.model;

import java.util.Map;

/**
 * Model that Gson fills from the server answer.
 */
public class NXToyPlateInfo {
	public String title;
	public String code;
	/**
	 * Free-form values keyed by name; their types depend on the answer.
	 */
	public java.util.Map<String, Object> meta;
}
