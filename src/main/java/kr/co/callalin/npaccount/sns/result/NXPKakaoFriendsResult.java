/*
 * Carries a friends list. Unlike its siblings, this class has no fixed request tag. A caller
 * chooses one through the four-argument constructor. The two-argument and no-argument forms fall
 * back to the three-argument form, which passes no tag to NXToyResult.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;

@SuppressWarnings({"CanBeFinal", "unused"})
public class NXPKakaoFriendsResult extends NXToyResult {
    public NXPKakaoFriendsResult(final int code, final String text, final String detail) {
        super(code, text, detail);
    }

    public NXPKakaoFriendsResult(final int code, final String text, final String detail, final int requestTageValue) {
        super(code, text, detail, requestTageValue);
    }

    public NXPKakaoFriendsResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoFriendsResult(final int code, final String text) {
        this(code, text, "");
    }

    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        /**
         * The list stays null until it is assigned, while totalCount and hasNext start at 0 and
         * false.
         */
        public List<NXPKakaoFriendInfo> friends;
        public int totalCount;
        public boolean hasNext;
    }
}
