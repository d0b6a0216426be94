/*
 * Holds the settings screen's title and labels, which are fixed once built. NXPPushSettingDialog
 * reads the title, and with push version 1 it also reads the push label.
 */
package kr.co.callalin.npaccount.push;

/**
 * The title and labels the push and SMS settings screen shows.
 */
public class NXPPushMenuOption {
    private final String title;
    private final String pushLabel;
    private final String smsLabel;

    /**
     * Any argument may be null. The dialog then passes a null title to the AlertDialog.
     */
    public NXPPushMenuOption(String title, String pushLabel, String smsLabel) {
        this.title = title;
        this.pushLabel = pushLabel;
        this.smsLabel = smsLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getPushLabel() {
        return pushLabel;
    }

    public String getSmsLabel() {
        return smsLabel;
    }
}
