package kr.co.callalin.toy.android.ui.board.view;

/**
 * A view shown under one of the community tabs; it lays itself out for the screen orientation
 * (a Configuration.ORIENTATION_* value).
 */
public interface NXPCommunityContentView {
    /**
     * The home tab passes the value on to each of its parts.
     */
    void setScreenOrientation(int screenOrientation);
}
