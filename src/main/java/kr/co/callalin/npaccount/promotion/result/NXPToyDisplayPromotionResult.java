package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * What showPromotion reports about a placement's promotion: to the display listener, that it is
 * on screen and how many banners it shows (DisplayPromotion); to the listener, a META banner's
 * land info (PromotionMeta) or its closing (ShowPromotion).
 */
public class NXPToyDisplayPromotionResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public String placementCode;
		/**
		 * Set only on the DisplayPromotion report; every other report leaves it at 0.
		 */
		public int bannerCount;
		public String landInfo;
	}

	/**
	 * Built with the object, so result is never null and its fields can be set at once.
	 */
	public ResultSet result = new ResultSet();

	public NXPToyDisplayPromotionResult(int errorCode, String errorText) {
		// The tag defaults to DisplayPromotion. promotionResult overwrites it for the other
		// reports. errorDetail is always "".
		super(errorCode, errorText, "", NXToyRequestTag.DisplayPromotion.getValue());
	}
}
