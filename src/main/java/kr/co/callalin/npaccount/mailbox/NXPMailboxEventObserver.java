package kr.co.callalin.npaccount.mailbox;

/**
 * Told on the UI thread when a poll finds new mail in one of the mailboxes.
 */
public interface NXPMailboxEventObserver {
    /**
     * Runs on the UI thread, so long work here holds up the UI.
     */
    void onNewMail(NXPMailboxEventSet eventSet);
}
