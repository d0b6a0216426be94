package kr.co.callalin.npaccount.mailbox.internal;

import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;

/**
 * Receives each poll's flags on the UI thread (through CallbackHandler).
 */
public interface MailboxNewMessagePollingReceiver {
    void onReceiveEvent(NXPMailboxEventSet eventSet);
}
