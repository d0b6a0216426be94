/*
 * Holds the result of a mailbox settings request: a name object, an icon URL and four use-flags,
 * along with the inherited error fields. The no-argument constructor goes straight to NXToyResult.
 * The others chain to the four-argument form, which fills in "" detail and tag 0 when they are not
 * given.
 */
package kr.co.callalin.npaccount.mailbox.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;

import org.json.JSONObject;

public class MailboxSettingResponseResult  extends NXToyResult {

    /**
     * Starts as an empty JSON object, unlike iconUrl, which stays null until set.
     */
    public JSONObject mailboxName = new JSONObject();
    public String iconUrl;
    /**
     * The four flags default to false, so a result that is never filled reads as every mail type
     * turned off.
     */
    public boolean useAccountMail;
    public boolean useNoteMail;
    public boolean useCharacterMail;
    public boolean useAccountNoteMail;

    public MailboxSettingResponseResult() {
        super(0, "", "");
    }



    public MailboxSettingResponseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public MailboxSettingResponseResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public MailboxSettingResponseResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }
}
