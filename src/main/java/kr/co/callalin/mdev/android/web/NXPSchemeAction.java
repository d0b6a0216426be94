package kr.co.callalin.mdev.android.web;

/**
 * A URL scheme (or URL prefix) and the listener that handles it. The listener is transient: web
 * settings holding scheme actions are passed around as JSON, and the listener is set on the live
 * object only.
 */
public class NXPSchemeAction {
    private String scheme;
    /**
     * transient keeps the listener out of the JSON. After parsing it is null until
     * setSchemeActionListener.
     */
    private transient NXPWebSchemeActionListener schemeActionListener;

    public NXPSchemeAction(String scheme, NXPWebSchemeActionListener schemeActionListener) {
        this.scheme = scheme;
        this.schemeActionListener = schemeActionListener;
    }

    public String getScheme() {
        return scheme;
    }

    public NXPWebSchemeActionListener getSchemeActionListener() {
        return schemeActionListener;
    }

    public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
        this.schemeActionListener = schemeActionListener;
    }
}
