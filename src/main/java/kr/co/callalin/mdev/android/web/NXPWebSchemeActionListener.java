package kr.co.callalin.mdev.android.web;

/**
 * Called when a page navigates to a URL of a registered scheme; schemeData is what the caller of
 * the web view documents (NXPWebView passes the whole URL).
 */
public interface NXPWebSchemeActionListener {
    /**
     * With the whole URL as schemeData, it begins with scheme; the handler parses what follows.
     */
    void actionPerformed(String scheme, String schemeData);
}
