/*
 * Shows a survey web page in a full-screen web dialog and gives that page a JavaScript bridge for
 * fetching identifiers. Before the page loads, initWebView clears every cookie held by the
 * process-wide WebView CookieManager. After the base content is set up, initContent registers the
 * bridge under the name NXLiveApp. When the page calls getUniqueID, the bridge gathers the
 * advertising id, two session serials and an OS string. It returns them by calling the page's
 * setUniqueID function on the UI thread.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPSurveyDialog extends NPWebDialogFullScreen {

	public static final String TAG = "NXPSurveyNPDialog";
	private static final String SURVEY_INTERFACE_NAME = "NXLiveApp";

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

	@Override
	public View createView() {
		View view = super.createView();
		// Pinning text zoom at 100 percent stops the page's font size from following the system
		// font-scale setting.
		currentWebView.getSettings().setTextZoom(100);
		return view;
	}

	/**
	 * Theme and the JSON form of webInfo go into the arguments bundle rather than into fields, so
	 * the dialog's state is carried in its arguments.
	 */
	public static NXPSurveyDialog newInstance(Activity activity, NXPWebInfo webInfo) {
		NXPSurveyDialog dialog = new NXPSurveyDialog();

		Bundle b = new Bundle();
		int theme = getToyDefaultTheme(activity);
		b.putInt("android:theme", theme);
		b.putString("web_info", NXJsonUtil.toJsonString(webInfo));
		dialog.setArguments(b);

		return dialog;
	}

	@Override
	public void initContent(final Dialog dialog)
	{
		super.initContent(dialog);

		// The page gets its answer from NXLiveApp.getUniqueID() through a callback into the page's
		// setUniqueID function, not as a return value, because the method is void.
		currentWebView.addJavascriptInterface(new NXPSurveyBannerInterface(currentWebView), SURVEY_INTERFACE_NAME);
	}

	@Override
	protected void initWebView(WebView webView)
	{
		super.initWebView(webView);

		// CookieManager is a single instance for the whole process, so this clears cookies for
		// every WebView in the app, not just this one.
		CookieManager cookieManager = CookieManager.getInstance();
		if(Build.VERSION.SDK_INT >= 21) {
			// API 21 and later use removeAllCookies with no completion callback; older releases
			// only have the synchronous removeAllCookie.
			cookieManager.removeAllCookies(null);
		} else {
			cookieManager.removeAllCookie();
		}
	}

	@Override
	public String getDialogName() {
		return "survey";
	}

	private class NXPSurveyBannerInterface {

		/**
		 * A weak reference lets the web view be collected even while the page's JavaScript still
		 * holds this bridge object.
		 */
		private WeakReference<WebView> currentWebView;

		// Holds the web view weakly so the interface does not keep it alive
		public NXPSurveyBannerInterface(WebView webView) {
			currentWebView = new WeakReference<>(webView);
		}

		@JavascriptInterface
		public void getUniqueID() {

			final String advertId = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
			final NXToySession session = NXToySessionManager.getInstance().getSession();
			final long npsn = session.getNpsn();
			final long gameuserid = session.getNexonSn();
			// A zero serial, meaning no value in the session, is sent as an empty string. For
			// example, npsn 0 becomes "" and npsn 1234 becomes "1234".
			final String npsnStr = npsn != 0 ? String.valueOf(npsn) : "";
			final String gameuseridStr = gameuserid != 0 ? String.valueOf(gameuserid) : "";
			final NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

			JSONObject obj = new JSONObject();
			try {
				// os 정보 추가
				obj.put("os", (preferenceController.getOs() + "(" + Build.VERSION.RELEASE + ")"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The JSONObject is concatenated through its toString, so the fourth argument reaches
			// the page as an object literal, giving
			// setUniqueID('id','npsn','gameuserid',{"os":"..."}).
			String script = "javascript:setUniqueID('" + advertId + "','" + npsnStr + "','" + gameuseridStr + "'," + obj + ")";

			injectScript(script);
		}

		private void injectScript(final String scriptToInject) {

			// If the web view has already been collected, the reply is dropped.
			if (currentWebView.get() == null) {
				return;
			}

			// JavascriptInterface methods run on a WebView background thread, while WebView calls
			// must be made on the UI thread, so the script is posted to the view.
			currentWebView.get().post(new Runnable() {
				@Override
				public void run() {

					// evaluateJavascript exists from KitKat on; older releases run the javascript:
					// URL through loadUrl instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						currentWebView.get().evaluateJavascript(scriptToInject, null);
					} else {
						currentWebView.get().loadUrl(scriptToInject);
					}
				}
			});
		}
	}
}
