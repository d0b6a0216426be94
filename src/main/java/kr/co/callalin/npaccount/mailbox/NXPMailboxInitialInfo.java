package kr.co.callalin.npaccount.mailbox;

/**
 * What the game gives to start the mailbox (read from its JSON): the service and the character
 * whose mailbox is polled, plus the observer told of new mail. The observer is not part of the
 * JSON.
 */
public class NXPMailboxInitialInfo {
    public int serviceId;
    public String characterId;

    /**
     * transient, so serialisation skips it; set it after reading the JSON, or it stays null.
     */
    private transient NXPMailboxEventObserver mailboxEventObserver;

    public NXPMailboxEventObserver getMailboxEventObserver() {
        return mailboxEventObserver;
    }

    public void setMailboxEventObserver(NXPMailboxEventObserver mailboxEventObserver) {
        this.mailboxEventObserver = mailboxEventObserver;
    }
}
