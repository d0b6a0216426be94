/*
 * Carries the outcome of the CreateKakaoGuildChat request. Each constructor chains down to the
 * three-argument one, which passes code, text and detail to NXToyResult along with that request's
 * tag value. The result field holds the ids that come back.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

@SuppressWarnings({"CanBeFinal", "unused"})
public class NXPCreateKakaoGuildChatResult extends NXToyResult {
    public NXPCreateKakaoGuildChatResult(final int code, final String text, final String detail) {
        super(code, text, detail, NXToyRequestTag.CreateKakaoGuildChat.getValue());
    }

    public NXPCreateKakaoGuildChatResult() {
        // With no arguments the result means success, with empty text and detail.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPCreateKakaoGuildChatResult(final int code, final String text) {
        this(code, text, "");
    }

    // It is created along with the object, so callers can fill it or read it without a null check.
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String gameWorldId;
        public String guildChatId;


    }

}
