package kr.co.callalin.npaccount.mailbox.internal;

/**
 * What a mailbox poll sends: the signed-in user's npsn and token, and the character, if any.
 */
public class PollingRequestParameter {
    public final long npsn;
    public final String npToken;
    /**
     * May be null when there is no character; all fields are final, so build a new one to change
     * them.
     */
    public final String characterId;

    public PollingRequestParameter(long npsn, String npToken, String characterId) {
        this.npsn = npsn;
        this.npToken = npToken;
        this.characterId = characterId;
    }
}
