/*
 * Holds the result of a new-message check as three boolean flags next to the inherited error code,
 * text, detail and request tag. Every constructor chains down to the four-argument one, so the
 * no-argument form gives code 0, "" text and detail, and tag 0.
 */
package kr.co.callalin.npaccount.mailbox.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;

public class MailboxNewMessageResponseResult extends NXToyResult {

    /**
     * All three flags keep Java's default of false until the code that fills this result sets
     * them.
     */
    public boolean ACCOUNT;
    public boolean NOTE;
    public boolean CHARACTER;


    public MailboxNewMessageResponseResult() {
        this(0,"");
    }

    public MailboxNewMessageResponseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public MailboxNewMessageResponseResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public MailboxNewMessageResponseResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }
}
