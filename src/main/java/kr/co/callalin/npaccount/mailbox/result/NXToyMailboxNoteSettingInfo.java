package kr.co.callalin.npaccount.mailbox.result;

import kr.co.callalin.npaccount.mailbox.NXPNoteMailboxType;

/**
 * The note mailbox's settings: its name and which mailbox (account or character) holds the notes.
 */
public class NXToyMailboxNoteSettingInfo {
    public String name;
    public NXPNoteMailboxType mailboxType;

    public NXToyMailboxNoteSettingInfo(String name, NXPNoteMailboxType mailboxType) {
        this.name = name;
        this.mailboxType = mailboxType;
    }
}
