/*
 * Result of a mailbox query, built on NXToyResult, whose payload is a ResultSet holding a list of
 * NXToyMail and a lastKeys string. Constructors without a tag fill in
 * NXToyRequestTag.QueryMailbox, and the shorter ones default the code to 0 and the messages to "".
 */
package kr.co.callalin.npaccount.mailbox.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

public class NXToyMailboxResult extends NXToyResult {

    /**
     * Created with an empty mail list and "" for lastKeys, so the payload is non-null even before
     * any data is filled in.
     */
    public NXToyMailboxResult.ResultSet result = new NXToyMailboxResult.ResultSet();

    public NXToyMailboxResult() {
        this(0, "", "");
    }

    public NXToyMailboxResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyMailboxResult(int resultCode, String resultMessage, String resultMessageDetail) {
        super(resultCode, resultMessage, resultMessageDetail, NXToyRequestTag.QueryMailbox.getValue());
    }

    public NXToyMailboxResult(int resultCode, String resultMessage, String resultMessageDetail, int requestTag) {
        super(resultCode, resultMessage, resultMessageDetail, requestTag);
    }

    /**
     * As a non-static inner class, each ResultSet is tied to an enclosing NXToyMailboxResult
     * instance.
     */
    public class ResultSet extends NXClassInfo {

        public List<NXToyMail> mails = new ArrayList<>();
        public String lastKeys = "";
        public ResultSet() {}
    }
}
