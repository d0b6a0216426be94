/*
 * Holds one community banner as public fields filled from a result, with linkType kept as a raw
 * string that the nested enum can turn into a typed value.
 */
package kr.co.callalin.npaccount.board.result.model;

import com.callalin.core.util.NXStringUtil;

public class NXToyCommunityBanner {
    public long bannerId;
    public String title;
    public String exposureType;
    public String startDate;
    public String endDate;
    public String linkType;
    public String linkValue;
    public String horizontalImageUrl;
    public String verticalImageUrl;

    public enum NXToyCommunityBannerLinkType {
        WEB_LINK,
        THREAD,
        BOARD,
        META,
        NONE;

        /**
         * Matches case-sensitively against the constant names, so "BOARD" gives BOARD, while
         * "board", an unknown name, or input NXStringUtil.isNull accepts all give null instead of
         * throwing as Enum.valueOf would.
         */
        public static NXToyCommunityBannerLinkType valueOrNullOf(String input) {
            if (NXStringUtil.isNull(input)) {
                return null;
            }

            for (NXToyCommunityBannerLinkType exposrtType : NXToyCommunityBannerLinkType.values()) {
                if (input.equals(exposrtType.name())) {
                    return exposrtType;
                }
            }

            return null;
        }
    }
}
