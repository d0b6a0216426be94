package kr.co.callalin.npaccount.mailbox;

import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;

/**
 * Receives one page of mails, or the error of the query.
 */
public interface NXPMailboxListener {
    void onResult(NXToyMailboxResult result);
}
