/*
 * Carries the outcome of the RemoveKakaoGuildChatUser request and holds only what the base result
 * holds. The shorter constructors default the code, text or detail. They then defer to the
 * three-argument form, which passes the request's tag value up to NXToyResult.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

@SuppressWarnings({"CanBeFinal", "unused"})
public class NXPRemoveKakaoGuildChatUserResult extends NXToyResult {

    public NXPRemoveKakaoGuildChatUserResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPRemoveKakaoGuildChatUserResult(final int code, final String text) {
        this(code, text, "");
    }

    public NXPRemoveKakaoGuildChatUserResult(final int code, final String text, final String detail) {
        super(code, text, detail, NXToyRequestTag.RemoveKakaoGuildChatUser.getValue());
    }
}
