package kr.co.callalin.npaccount.youtubereward;

/**
 * Where a Google Play Games link was made; the value goes to the server as "linkType".
 */
public enum NXPYoutubeRewardLinkType {
    /**
     * These strings are what the server receives. The constant names may change, but the strings
     * must not.
     */
    BasePlate("basePlate"),
    EventPopup("eventPopup");

    private final String value;

    NXPYoutubeRewardLinkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
