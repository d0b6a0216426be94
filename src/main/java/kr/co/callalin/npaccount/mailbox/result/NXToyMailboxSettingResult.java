/*
 * Result of the mailbox setting request, built on NXToyResult. Its ResultSet payload holds the
 * account, character and note setting objects and an iconUrl. Constructors without a tag use
 * NXToyRequestTag.GetMailboxSettingInfo, and the shorter ones default the code to 0 and the
 * messages to "".
 */
package kr.co.callalin.npaccount.mailbox.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMailboxSettingResult extends NXToyResult {

    public NXToyMailboxSettingResult.ResultSet result = new NXToyMailboxSettingResult.ResultSet();

    public NXToyMailboxSettingResult() {
        this(0, "", "");
    }

    public NXToyMailboxSettingResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyMailboxSettingResult(int resultCode, String resultMessage, String resultMessageDetail) {
        super(resultCode, resultMessage, resultMessageDetail, NXToyRequestTag.GetMailboxSettingInfo.getValue());
    }

    public NXToyMailboxSettingResult(int resultCode, String resultMessage, String resultMessageDetail, int requestTag) {
        super(resultCode, resultMessage, resultMessageDetail, requestTag);
    }



    /**
     * As a non-static inner class, a ResultSet can only be created through an instance of the
     * outer result.
     */
    public class ResultSet extends NXClassInfo {

        /**
         * Unlike the mail list in NXToyMailboxResult, these fields start as null until set, so
         * readers have to check them before use.
         */
        public NXToyMailboxAccountSettingInfo account;
        public NXToyMailboxCharacterSettingInfo character;
        public String iconUrl;

        public NXToyMailboxNoteSettingInfo note;
        public ResultSet() {}
    }
}
