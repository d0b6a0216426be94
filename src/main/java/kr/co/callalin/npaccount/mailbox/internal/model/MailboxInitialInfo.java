package kr.co.callalin.npaccount.mailbox.internal.model;

/**
 * The service and character the mailbox works for; replaced whole when the character changes.
 */
public class MailboxInitialInfo {
    /**
     * Final fields: a changed character means a new instance.
     */
    public final int serviceId;
    public final String characterId;

    public MailboxInitialInfo(int serviceId, String characterId) {
        this.serviceId = serviceId;
        this.characterId = characterId;
    }

    @Override
    public String toString() {
        return "serviceId : " + serviceId + ", characterId : " + characterId;
    }
}
