package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * A user policy as the server sends it: type (1 phone, 2 email, 3 funds settlement, 4 ad push,
 * 5 night push), status (0 none, 1 agree, 2 disagree), its title and the terms linked to it.
 */
public class NXPPolicy {
	private int type;
	private int status;
	private String title;
	/**
	 * title and termsList have only getters; they come from the answer, not from callers.
	 */
	private List<NXToyTerm> termsList;

	/**
	 * Leaves type and status at 0, which for status means none.
	 */
	public NXPPolicy() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public List<NXToyTerm> getTermsList() {
		return termsList;
	}
}
