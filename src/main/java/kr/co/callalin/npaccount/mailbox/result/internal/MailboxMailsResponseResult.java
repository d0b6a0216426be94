/*
 * Holds the result of a mailbox mail-list request. It carries the error code, text, detail and
 * request tag from NXToyResult, plus a list of mail objects and a lastKeys object. Both of these
 * start empty rather than null. The two- and three-argument constructors pass "" for the detail
 * and 0 for the tag to the four-argument one.
 */
package kr.co.callalin.npaccount.mailbox.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MailboxMailsResponseResult  extends NXToyResult {
    public List<JSONObject> mails = new ArrayList<>();
    /**
     * Starts as an empty object, so readers get an object with no keys, never null, until code
     * fills it.
     */
    public JSONObject lastKeys = new JSONObject();

    public MailboxMailsResponseResult() {
        super(0, "", "");
    }

    public MailboxMailsResponseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "", 0);
    }

    public MailboxMailsResponseResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public MailboxMailsResponseResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }
}
