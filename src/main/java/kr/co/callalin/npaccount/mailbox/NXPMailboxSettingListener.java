package kr.co.callalin.npaccount.mailbox;

import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;

/**
 * Receives the mailbox settings, or the error of the request.
 */
public interface NXPMailboxSettingListener {
    void onResult(NXToyMailboxSettingResult result);
}
