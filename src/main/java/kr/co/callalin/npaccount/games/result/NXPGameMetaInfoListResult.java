/*
 * Response type whose result holds a map from string keys to lists of game meta entries; its
 * constructors only pass their arguments on to the NXToyResult base.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

public class NXPGameMetaInfoListResult extends NXToyResult {
    /**
     * Created eagerly, so result is never null on a fresh object, though contents inside it starts
     * null.
     */
    public ResultSet result = new ResultSet();

    public NXPGameMetaInfoListResult() { }

    public NXPGameMetaInfoListResult(int code, String message) {
        super(code, message);
    }

    public NXPGameMetaInfoListResult(int code, String message, String jsomString, int nxAuthServiceType) {
        super(code, message, jsomString, nxAuthServiceType);
    }

    public static class ResultSet extends NXClassInfo{
        public Map<String, List<NXPGameMetaInfo>> contents;
    }
}
