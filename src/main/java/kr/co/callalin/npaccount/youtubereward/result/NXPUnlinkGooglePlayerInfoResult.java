/*
 * Result for unlinking a Google player. It carries only a status code, error text and detail under
 * the UnlinkGooglePlayGames tag, with no payload fields.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPUnlinkGooglePlayerInfoResult extends NXToyResult {

    public NXPUnlinkGooglePlayerInfoResult() {
        this(0, "", "");
    }

    public NXPUnlinkGooglePlayerInfoResult(int code, String errorText) {
        this(code, errorText, "");
    }

    public NXPUnlinkGooglePlayerInfoResult(int code, String errorText, String errorDetail) {
        super(code, errorText, errorDetail, NXToyRequestTag.UnlinkGooglePlayGames.getValue());
    }

}
