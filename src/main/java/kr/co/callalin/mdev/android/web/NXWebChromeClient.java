package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the SDK's web views: a page's new window comes from the delegate and its close
 * goes back to it; a page's file input opens NXPFileChooser (camera or gallery).
 */
public class NXWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final NXWebChromeClientDelegate delegate;
    /**
     * May stay null; it is handed to NXPFileChooser as it is.
     */
    private String fileChooserPermissionTitle;

    public NXWebChromeClient(Activity activity, NXWebChromeClientDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    /** The title of the permission explanation shown before the file chooser. */
    public void setFileChooserPermissionTitle(String title) {
        this.fileChooserPermissionTitle = title;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // False tells the WebView that no window was made, so the page's new window gets no view.
        if (delegate == null) {
            return false;
        }
        WebView newWebView = delegate.createWindow();
        if (newWebView == null) {
            return false;
        }
        // The transport must carry the new view before the message goes back, or the page gets no
        // window.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        // Sends the view back to the WebView that asked.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (delegate != null) {
            delegate.closeWindow();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning false means filePathCallback is never called, and the WebView treats the input
        // as cancelled.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        NXPFileChooser.show(activity, fileChooserPermissionTitle, new NXPFileChooserListener() {
            @Override
            public void onReceiveResult(String uri) {
                // null tells the page that nothing was chosen; it must be answered either way.
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{Uri.parse(uri)});
            }
        });
        // True commits to calling filePathCallback exactly once. The page's file input waits until
        // it is called.
        return true;
    }

    public interface NXWebChromeClientDelegate {
        WebView createWindow();

        void closeWindow();
    }
}
