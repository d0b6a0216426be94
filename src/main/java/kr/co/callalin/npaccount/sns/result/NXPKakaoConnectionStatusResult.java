/*
 * Carries the outcome of the GetKakaoConnectionStatus request. The constructors chain to the
 * tagged three-argument form, and the single status flag is kept in result.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

@SuppressWarnings({"CanBeFinal", "unused"})
public class NXPKakaoConnectionStatusResult extends NXToyResult {
    public NXPKakaoConnectionStatusResult(final int code, final String text, final String detail) {
        super(code, text, detail, NXToyRequestTag.GetKakaoConnectionStatus.getValue());
    }

    public NXPKakaoConnectionStatusResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoConnectionStatusResult(final int code, final String text) {
        this(code, text, "");
    }

    public ResultSet result = new ResultSet();

    // Unlike the other result sets in this package, this one extends nothing and holds only the
    // flag.
    public static class ResultSet {
        /**
         * It is a primitive, so a fresh object reads false until the flag is assigned.
         */
        public boolean isConnected;
    }
}
