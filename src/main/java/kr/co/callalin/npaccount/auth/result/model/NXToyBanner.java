package kr.co.callalin.npaccount.auth.result.model;


/**
 * Model that Gson fills from the server answer.
 */
public class NXToyBanner {
	public int sn;
	public int landType;
	public String landInfo;
	public String landURL;
	public int imgLandType;
	public String imgLandInfo;
	public String imgLandURL;
	public NXToyBannerCommunity community;
	public NXToyBannerCommunity imgCommunity;

	public static class NXToyBannerCommunity {
		public long threadId;
	}

	public enum NXToyBannerLandType {
		/**
		 * The order is the wire value: reordering or inserting a constant shifts every number.
		 */
		NONE, OPEN_URL, NOTICE, WEB_VIEW, META, COMMUNITY, SURVEY;

		/**
		 * The server sends the land type as its number, in the order above.
		 */
		public static NXToyBannerLandType valueOf(int landType) {
			// No bounds check: a number outside 0 to 6 throws ArrayIndexOutOfBoundsException,
			// while 3 gives WEB_VIEW.
			return values()[landType];
		}
	}
}
