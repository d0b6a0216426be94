/*
 * Result for linking a Google player. It has a status code and texts under the LinkGooglePlayGames
 * tag, plus a ResultSet whose only field is the display name.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPLinkGooglePlayerInfoResult extends NXToyResult {

    public NXPLinkGooglePlayerInfoResult() {
        this(0, "", "");
    }

    public NXPLinkGooglePlayerInfoResult(int code, String errorText) {
        this(code, errorText, "");
    }

    public NXPLinkGooglePlayerInfoResult(int code, String errorText, String errorDetail) {
        super(code, errorText, errorDetail, NXToyRequestTag.LinkGooglePlayGames.getValue());
    }

    public static class ResultSet extends NXClassInfo {

        public String displayName;
    }

    /**
     * The ResultSet is created at construction, so reading result.displayName never dereferences a
     * null holder.
     */
    public ResultSet result = new ResultSet();
}
