/*
 * Result for the Google player info request. It carries a status code, error text and detail under
 * the GetGooglePlayGamesInfo tag, plus a ResultSet holding the player id and display name.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetGooglePlayerInfoResult extends NXToyResult {

    public NXPGetGooglePlayerInfoResult() {
        // The no-argument form starts as a success with empty texts. The result fields are then
        // filled from the reply.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPGetGooglePlayerInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPGetGooglePlayerInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetGooglePlayGamesInfo.getValue());
    }

    /**
     * Unlike the other constructors, this one takes its tag from the caller instead of fixing it
     * to GetGooglePlayGamesInfo.
     */
    public NXPGetGooglePlayerInfoResult(int code, NXToyRequestTag tag) {
        super(code, "", "", tag.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        public String playerId;
        public String displayName;
    }

    /**
     * The ResultSet is created eagerly, so callers get a non-null object even before its fields
     * are set.
     */
    public ResultSet result = new ResultSet();
}
