/*
 * Carries the outcome of the ConnectKakao request. The constructors chain to the three-argument
 * form, which tags the base result. The connection data sits in a ResultSet that is built together
 * with the object.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

@SuppressWarnings({"CanBeFinal", "unused"})
public class NXPKakaoConnectionResult extends NXToyResult {
    public NXPKakaoConnectionResult(final int code, final String text, final String detail) {
        super(code, text, detail, NXToyRequestTag.ConnectKakao.getValue());
    }

    public NXPKakaoConnectionResult() {
        // The default is the success code with empty text and detail.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoConnectionResult(final int code, final String text) {
        this(code, text, "");
    }

    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String memberKey;
        public String playerId;
        public String accessToken;
        /**
         * This is a long rather than an int, and it stays 0 until something assigns it.
         */
        public long npsn;
    }
}
