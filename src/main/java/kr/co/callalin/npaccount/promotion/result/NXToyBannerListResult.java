/*
 * Result type shared by the banner list and promotion requests. The server's bannerList is parsed
 * into the nested ResultSet.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyBannerListResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public List<NXToyBanner> bannerList;
	}

	public ResultSet result;

	public NXToyBannerListResult() {
		// The default constructor gives code 0, empty message and description, and the
		// GetBannerList tag.
		this(0, "", "");
	}

	public NXToyBannerListResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyBannerListResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetBannerList.getValue());
		// result is never null after construction, but bannerList inside it stays null until an
		// answer fills it.
		result = new ResultSet();
	}
}
