/*
 * Holds the reply to the red-dot request. The error code, message and detail come from
 * NXToyResult, and the payload sits in a ResultSet with npsn, character id and one flag entry per
 * placement.
 */
package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.eve.result.model.NXPEveRedDotPlacement;

public class NXPEveRedDotResult extends NXToyResult {

    /**
     * Starts non-null, so callers can read result even when no payload was filled in.
     */
    public ResultSet result = new ResultSet();

    public NXPEveRedDotResult() {
        this(0, "", "");
    }

    public NXPEveRedDotResult(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, "");
    }

    /**
     * Constructors without a tag argument default to the RegisterEveRedDot request tag.
     */
    public NXPEveRedDotResult(int errorCode, String errorMessage, String errorDetail) {
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.RegisterEveRedDot.getValue());
    }

    public NXPEveRedDotResult(int errorCode, String errorMessage, String errorDetail, int requestTag) {
        super(errorCode, errorMessage, errorDetail, requestTag);
    }

    /**
     * A non-static inner class, so each ResultSet belongs to an enclosing result instance.
     */
    public class ResultSet extends NXClassInfo {

        public String npsn;
        public String characterId;
        public List<NXPEveRedDotPlacement> placements;

    }
}
