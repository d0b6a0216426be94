package kr.co.callalin.npaccount.push;

/**
 * One push consent: its key ("1" ad, "2" night, others the game's), whether it is on, and its name.
 */
public class NXPPushPolicy {
    private String key;
    /**
     * A Boolean, so "not set" (null) can be told apart from off.
     */
    private Boolean enabled;
    private String name;

    public NXPPushPolicy(String key, Boolean enabled, String name) {
        this.key = key;
        this.enabled = enabled;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        // A null enabled reads as off.
        return enabled != null && enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
