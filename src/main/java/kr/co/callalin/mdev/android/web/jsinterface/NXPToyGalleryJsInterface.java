/*
 * Exposes callGallery to page JavaScript under the name toyGalleryJS. Each call opens the
 * camera/gallery chooser on the held activity. It forwards the resulting image URI string, or
 * null, to the listener together with the tag the page passed. The activity is held through a
 * WeakReference. If it has been collected or is finishing, the call returns without notifying the
 * listener.
 */
package kr.co.callalin.mdev.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.web.NXPFileChooser;
import kr.co.callalin.mdev.android.web.NXPFileChooserListener;

public class NXPToyGalleryJsInterface implements NXPWebJavascriptInterface {
    private static final String NAME = "toyGalleryJS";

    private NXPToyGalleryJsListener listener;

    private WeakReference<Activity> weakActivity;
    private String requestPermissionTitle;

    public NXPToyGalleryJsInterface(Activity activity, String requestPermissionTitle, NXPToyGalleryJsListener listener) {
        this.weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void callGallery() {
        // The no-argument form passes a null tag, so the listener receives null as the tag.
        callGallery(null);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void callGallery(final String tag) {
        Activity activity = this.weakActivity.get();
        if (activity == null || activity.isFinishing()) return;

        NXPFileChooser.show(activity, this.requestPermissionTitle, new NXPFileChooserListener() {
            @Override
            public void onReceiveResult(String s) {
                // The listener is read when the result arrives, and a null listener means the
                // result is ignored.
                if (NXPToyGalleryJsInterface.this.listener != null) {
                    NXPToyGalleryJsInterface.this.listener.onResult(s, tag);
                }
            }
        });
    }

    public interface NXPToyGalleryJsListener {
        void onResult(String resultImagePath, String tag);
    }

}
