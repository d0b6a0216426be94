package kr.co.callalin.toy.android.ui.baseplate.view.adapter.model;

/**
 * One switch row of the ad information list: its title, whether it is on, and whether it can be
 * changed.
 */
public class NXPAdInformationItem {
    private final String title;
    /**
     * Only checked can change after construction. Title and enabled are fixed.
     */
    private boolean checked;
    private final boolean enabled;

    public NXPAdInformationItem(String title, boolean checked, boolean enabled) {
        this.title = title;
        this.checked = checked;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
