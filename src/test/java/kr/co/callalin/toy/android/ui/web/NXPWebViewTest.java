/*
 * Robolectric test of how NXPWebView routes URLs. A request that carries a scheme action loads its
 * https URL into the inner WebView. The client installed on that WebView passes a link with the
 * registered scheme, query included, to the action and lets ordinary https links load in the view.
 */
package kr.co.callalin.toy.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.web.NXPWebURLRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXPWebViewTest {

    @Test
    public void aSchemeUrlGoesWholeToItsListenerAndAnHttpUrlLoadsInTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the analytics SDK's start probes for its debug app with an activity start
        shadowOf(activity).clearNextStartedActivities();
        NXPWebView view = new NXPWebView(activity);
        // Takes the WebView as the first child of NXPWebView; a layout that put another view first
        // would make this cast fail.
        WebView webView = (WebView) view.getChildAt(0);
        List<String> received = new ArrayList<>();

        NXPWebURLRequest request = new NXPWebURLRequest("https://community.example.test/sdk/board_main");
        request.setSchemeAction("toy://community/link", (scheme, data) -> received.add(scheme + " | " + data));
        view.load(request);
        // getLastLoadedUrl is the shadow's record of the last loadUrl call, so this checks that
        // the request URL reached the WebView unchanged.
        assertEquals("https://community.example.test/sdk/board_main", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        String link = "toy://community/link?url=https%3A%2F%2Fexample.test%2Fthread%3Fid%3D7";
        // A true result means the client handled the link itself and the WebView does not
        // navigate. The listener gets the registered scheme and the full link, with its
        // percent-encoded query left as it is.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(List.of("toy://community/link | " + link), received);

        // an ordinary page stays in the view, and no other activity is started for it
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://community.example.test/sdk/profile"));
        // This relies on the queue having been cleared after setup, so any start found now could
        // only have come from the calls above.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
