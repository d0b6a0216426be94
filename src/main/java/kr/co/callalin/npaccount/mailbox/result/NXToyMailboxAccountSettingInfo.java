package kr.co.callalin.npaccount.mailbox.result;

/**
 * The account mailbox's settings as shown to the user.
 */
public class NXToyMailboxAccountSettingInfo {
    public String name;

    public NXToyMailboxAccountSettingInfo(String name) {
        this.name = name;
    }
}
