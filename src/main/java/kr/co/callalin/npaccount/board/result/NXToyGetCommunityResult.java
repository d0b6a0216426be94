package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyGetCommunityResult extends NXToyResult {

	/**
	 * The community's alias as the server sends it; null until the answer fills it.
	 */
	public String alias;
	/** The home tab: its banners and threads. */
	public NXToyCommunityHome home;

	public NXToyGetCommunityResult() {
		this(0, "", "");
	}

	public NXToyGetCommunityResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyGetCommunityResult(int no, String message, String description) {
		// Every constructor ends here, so the tag is always ShowCommunity.
		super(no, message, description, NXToyRequestTag.ShowCommunity.getValue());
	}
}
