package kr.co.callalin.npaccount.mailbox.result;

/**
 * The character mailbox's settings as shown to the user.
 */
public class NXToyMailboxCharacterSettingInfo {
    public String name;

    public NXToyMailboxCharacterSettingInfo(String name) {
        this.name = name;
    }
}
