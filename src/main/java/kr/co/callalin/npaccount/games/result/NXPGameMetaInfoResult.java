/*
 * Response type carrying a single game meta entry as its result; its constructors only forward
 * their arguments to NXToyResult.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

public class NXPGameMetaInfoResult extends NXToyResult {
    /**
     * Initialized eagerly, so result is non-null even before any data is filled in.
     */
    public NXPGameMetaInfo  result = new NXPGameMetaInfo();

    public NXPGameMetaInfoResult() { }

    public NXPGameMetaInfoResult(int code, String message) {
        super(code, message);
    }

    public NXPGameMetaInfoResult(int code, String message, String jsomString, int nxAuthServiceType) {
        super(code, message, jsomString, nxAuthServiceType);
    }
}
