/*
 * Carries the outcome of the ShowKakaoMessageSettings request. Every constructor ends in the
 * three-argument form, which tags the base result. The single setting is read from result.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

@SuppressWarnings({"CanBeFinal", "unused"})
public class NXPKakaoMessageSettingsResult extends NXToyResult {
    public NXPKakaoMessageSettingsResult(final int code, final String text, final String detail) {
        super(code, text, detail, NXToyRequestTag.ShowKakaoMessageSettings.getValue());
    }

    public NXPKakaoMessageSettingsResult() {
        // This gives the success code with empty text and detail.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoMessageSettingsResult(final int code, final String text) {
        this(code, text, "");
    }

    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        /**
         * As a primitive boolean, it starts false on a new object until it is filled in.
         */
        public boolean isAllowedMessage;
    }
}
