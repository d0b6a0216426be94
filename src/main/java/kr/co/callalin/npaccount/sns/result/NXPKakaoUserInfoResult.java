/*
 * Carries the outcome of the GetKakaoUserInfo request. The constructors chain to the tagged
 * three-argument form. Unlike the sibling results, the payload is an NXPKakaoUserInfo model rather
 * than a nested ResultSet.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;

@SuppressWarnings({"CanBeFinal", "unused"})
public class NXPKakaoUserInfoResult extends NXToyResult {
    public NXPKakaoUserInfoResult(final int code, final String text, final String detail) {
        super(code, text, detail, NXToyRequestTag.GetKakaoUserInfo.getValue());
    }

    public NXPKakaoUserInfoResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoUserInfoResult(int code, String text) {
        this(code, text, "");
    }

    // It is allocated with the object, so it starts non-null.
    public NXPKakaoUserInfo result = new NXPKakaoUserInfo();
}
