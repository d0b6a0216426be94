package kr.co.callalin.npaccount.web;

import android.graphics.Rect;

/**
 * Settings of an in-app web view, passed as JSON: a tag that names it in its close result, and its
 * margins from the screen's edges in pixels.
 */
public class NXPWebSettings {
    private String tag;
    private Rect margins;

    public NXPWebSettings() {
    }

    public String getTag() {
        return tag;
    }

    /** No margins set means none: the view fills the screen. */
    public Rect getMargins() {
        // An unset margin gives a new all-zero Rect on each call. A set margin returns the stored
        // Rect itself.
        return margins == null ? new Rect() : margins;
    }
}
