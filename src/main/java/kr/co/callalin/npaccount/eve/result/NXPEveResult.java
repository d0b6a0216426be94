/*
 * Carries the reply for a show call on the eve service. NXToyResult supplies the error code,
 * message and detail, and a ResultSet holds a link type, a pid and a meta string.
 */
package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPEveResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPEveResult() {
        this(0, "", "");
    }

    public NXPEveResult(int errorCode, String errorMessage) {
       this(errorCode, errorMessage, "");
    }

    public NXPEveResult(int errorCode, String errorMessage, String errorDetail) {
        // Constructors without a tag argument default to ShowEve, and the four-argument form lets
        // a caller set any other tag.
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.ShowEve.getValue());
    }

    public NXPEveResult(int errorCode, String errorMessage, String errorDetail, int requestTag) {
        super(errorCode, errorMessage, errorDetail, requestTag);
    }


    /**
     * The result field creates this at construction, so it is never null on a new result.
     */
    public class ResultSet extends NXClassInfo {
        public int linkType;
        public String pid;
        public String meta;
    }
}
