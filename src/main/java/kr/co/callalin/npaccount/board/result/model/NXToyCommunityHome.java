/*
 * Holds a community home: its id, a raw layout type string, and two places that each carry their
 * own banner and thread lists.
 */
package kr.co.callalin.npaccount.board.result.model;

import com.callalin.core.util.NXStringUtil;

import java.util.List;

public class NXToyCommunityHome {
    public long communityId;
    public String communityHomeType;
    public NXToyCommunityHomePlace place1;
    public NXToyCommunityHomePlace place2;

    public enum NXToyCommunityHomeType {
        TYPE1,
        TYPE2,
        TYPE3,
        TYPE4;

        /**
         * Exact, case-sensitive name lookup: "TYPE2" gives TYPE2, while "type2", unknown names or
         * input NXStringUtil.isNull accepts give null, so callers must handle null.
         */
        public static NXToyCommunityHomeType valueOrNullOf(String input) {
            if (NXStringUtil.isNull(input)) {
                return null;
            }

            for (NXToyCommunityHomeType type : NXToyCommunityHomeType.values()) {
                if (input.equals(type.name())) {
                    return type;
                }
            }

            return null;
        }
    }

    public static class NXToyCommunityHomePlace {
        public List<NXToyCommunityBanner> banners;
        public List<NXToyCommunityThread> threads;
    }
}
