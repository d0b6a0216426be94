package kr.co.callalin.mdev.android.web;

/**
 * The file the user chose, as a Uri string, or null when nothing was chosen.
 */
public interface NXPFileChooserListener {
    /**
     * Null means the user cancelled or picked nothing.
     */
    void onReceiveResult(String uri);
}
