package kr.co.callalin.npaccount.push;

/**
 * The texts the game gives the push and SMS setting screen: its title and the two switches' labels.
 */
public class NXPPushMenuOption {
    public final String title;
    public final String pushLabel;
    public final String smsLabel;

    public NXPPushMenuOption(String title, String pushLabel, String smsLabel) {
        this.title = title;
        this.pushLabel = pushLabel;
        this.smsLabel = smsLabel;
    }
}
