package kr.co.callalin.npaccount.mailbox;

/**
 * Which mailbox holds the notes: the account's or the character's.
 */
public enum NXPNoteMailboxType {
    ACCOUNT,
    CHARACTER
}
