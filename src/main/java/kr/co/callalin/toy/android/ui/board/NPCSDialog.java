/*
 * A full-screen web dialog for the customer center page. newInstance packs the theme, the caller's
 * meta data JSON and the web info into the arguments. initContent reads the locale, country and
 * session, registers the CustomerCenter JavaScript bridge, and then lets the base class set up
 * content. Each time a page on the first-seen host finishes loading, an npaInfo object is
 * injected: its getters return meta info, language and email as JSON literals, and its
 * expired-token action calls NXBoardManager.openNcsUrl through the bridge. uploadFile runs a
 * background task that puts the chosen file's string form into hidden inputs on the page.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.board.NXBoardManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NPCSDialog extends NPWebDialogFullScreen {

	public static final String TAG = "NPCSDialog";

	// 메타 데이터
	private static final String KEY_META_DATA = "metaData";

	private String country;
	private String locale;

	private NPAccount account;
	private NXToySession session;

	// host of the first page this dialog loads; npaInfo is injected only into pages on it
	private String pageHost;

	// interface name between javascript and native
	private static final String CS_INTERFACE_NAME = "CustomerCenter";

	/**
	 * The arguments bundle carries the meta data, which getMetaInfo reads back later. web_info
	 * holds the web info serialized to JSON.
	 */
	public static NPCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String metaData) {
		NPCSDialog fragment = new NPCSDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_META_DATA, metaData);
		args.putString("web_info", NXJsonUtil.toJsonString(webInfo));

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public NXToyRequestTag getRequestTag() {
		return NXToyRequestTag.CloseWeb;
	}

	@Override
	public void initContent(Dialog dialog) {
		// These fields are set before the base initContent runs, because the getters inlined by
		// onPageFinished read locale, country and session. The bridge is also added beforehand so
		// pages can reach it.
		account = NPAccount.getInstance(getActivity());
		session = NXToySessionManager.getInstance().getSession();
		locale = account.getLocale().getLocaleCode();
		country = account.getCountry().getCountryCode();

		currentWebView.addJavascriptInterface(new NXPCustomerCenterInterface(), CS_INTERFACE_NAME);
		super.initContent(dialog);
	}

	@Override
	public String getDialogName() {
		return "customerCenter";
	}

	@Override
	public WebViewClient getWebViewClient() {
		return new NPWebViewClient() {

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);

				// The first finished page fixes pageHost. Later pages get npaInfo only when their
				// host matches it, ignoring case, and a URL with no host never gets it.
				String host = Uri.parse(url).getHost();
				if (pageHost == null) pageHost = host;
				if (host == null || !host.equalsIgnoreCase(pageHost)) {
					ToyLog.d("url : " + url);
					return;
				}

				// Rebuilt on every finished page of the dialog's own host, so npaInfo is present
				// there. Each getter returns a JSON literal inlined into the script.
				String jsInterface = "javascript:npaInfo = { " +
						"getInfoData: function() { return " + getMetaInfo() + "; }," +
						"getAcceptLanguage: function() { return " + getLanguage() + "; }," +
						"getEmailAddr: function() {return " + getEmailAddress() + "; }," +
						"sendExpiredTokenAction: function() { " + CS_INTERFACE_NAME + ".invokeNativeFunction(); } }";

				evaluateJavascript(jsInterface);

				// Below Lollipop, a toyClientJS.popImage shim is also defined; it forwards to
				// window.Android.open.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					String punEvent = "javascript:toyClientJS = { popImage: function(popupId) { return window.Android.open(popupId); } }";
					evaluateJavascript(punEvent);
				}

				ToyLog.d("url : " + url);
			}

			@Override
			public void checkCanGoBack(WebView webView, String url) {
				ToyLog.d("checkCanGoBack(). url:" + url);

				try {
					Uri uri = Uri.parse(url);

					// On the /cc path, history is cleared and back is hidden, so that page acts as
					// the root. A parse failure falls through to the normal rules below.
					String path = uri.getPath();
					if ("/cc".equals(path)) {
						webView.clearHistory();
						if (backButton != null) backButton.setVisibility(View.INVISIBLE);

						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (backButton == null) return;

				// With more than one stacked WebView, back is always shown. With a single WebView,
				// it follows canGoBack.
				if (webViewList.size() > 1) {
					backButton.setVisibility(View.VISIBLE);

				} else {
					ToyLog.d("CS dialog.canGoBack() :" + webView.canGoBack());
					if (webView.canGoBack()) {
						backButton.setVisibility(View.VISIBLE);

					} else {
						backButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		};
	}

	/**
	 * Builds an insertion-ordered map of language, country, OS release, device model and a fixed
	 * sdk string. It adds gameMetaInfo, parsed from the metaData argument as a Map; empty, null or
	 * unparsable meta data becomes an empty string. If serialization fails, an empty string is
	 * returned, and getInfoData then returns undefined.
	 */
	private String getMetaInfo() {
		LinkedHashMap<String, Object> metaInfo = new LinkedHashMap<String, Object>();

		metaInfo.put("language", locale);
		metaInfo.put("country", country);
		metaInfo.put("os", "Android " + Build.VERSION.RELEASE);
		metaInfo.put("device", Build.MODEL);

		metaInfo.put("sdk", "1.5.52");

		Bundle extras = getArguments();
		String jsonString = extras.getString(KEY_META_DATA, "");
		Object gameMetaInfo = null;

		if (NXStringUtil.isNotNull(jsonString)) {
			try {
				gameMetaInfo = NXJsonUtil.fromObject(jsonString, Map.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		metaInfo.put("gameMetaInfo", gameMetaInfo == null ? "" : gameMetaInfo);

		String metaStr = "";
		try {
			metaStr = NXJsonUtil.toJsonString(metaInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return metaStr;
	}

	/**
	 * A blank email yields {"emailAddr":""}. An exception thrown before the put, such as from a
	 * null session, yields {}.
	 */
	private String getEmailAddress() {
		JSONObject obj = new JSONObject();

		String email = "";
		try {
			email = session.getEmailId();
			email = (NXStringUtil.isNotBlank(email) ? email : "");

			obj.put("emailAddr", email);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	/**
	 * Returns an object with language and country. A null value is left out, because
	 * JSONObject.put with null removes the key.
	 */
	private String getLanguage() {
		JSONObject json = new JSONObject();

		try {
			json.put("language", locale);
			json.put("country", country);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Registered under CustomerCenter. JavaScript calls arrive on a WebView background thread, and
	 * the method reads the current session rather than the cached field.
	 */
	private class NXPCustomerCenterInterface {
		@JavascriptInterface
		public void invokeNativeFunction() {
			NXBoardManager.openNcsUrl(getActivity(), NXToySessionManager.getInstance().getSession());
		}
	}

	/*
	 * 파일 업로드 관련
	 */

	@Override
	protected void uploadFile(String filePath, String popupId) {
		// The callback runs on the UI thread after the task ends, possibly after the dialog has
		// closed, so it re-checks didDismiss and the activity state. A null or empty script is
		// ignored.
		new UploadFileTask(getActivity(), filePath, popupId, new UploadFileTaskListener() {
			@Override
			public void processResult(String js) {
				if (NXStringUtil.isNull(js)) return;

				if (!didDismiss && !isNotRunningActivity()) {
					evaluateJavascript(js);
				}
			}
		}).execute();
	}

	private interface UploadFileTaskListener {
		void processResult(String result);
	}

	/**
	 * Static, and it holds the context only through a WeakReference, so the pending task does not
	 * keep the activity alive through that field.
	 */
	private static class UploadFileTask extends AsyncTask<Void, Void, String> {
		private WeakReference<Context> weakContext;
		private String filePath, popupId;
		private UploadFileTaskListener listener;

		UploadFileTask(Context context, String filePath, String popupId, UploadFileTaskListener listener) {
			this.weakContext = new WeakReference<>(context);
			this.filePath = filePath;
			this.popupId = popupId;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Null means there is nothing to inject. That happens for a missing path or popup id,
			// a collected context, a failed URI conversion, or an empty file string.
			if (NXStringUtil.isNull(filePath) || NXStringUtil.isNull(popupId)) return null;

			Context context = weakContext.get();
			if (context == null) return null;

			File targetFile;

			try {
				targetFile = NXFileUtil.uriToFile(context, Uri.parse(filePath));

			} catch (Exception e) {
				ToyLog.d("failed uriToFile(" + filePath + ") : " + e.getMessage());
				e.printStackTrace();

				return null;
			}

			String imageString = NXFileUtil.fileToString(targetFile);
			if (NXStringUtil.isNull(imageString)) return null;

			// Both values are HTML-escaped, so quotes in the data or the file name cannot close
			// the value attributes.
			String html = "<input id='image' name='image_base64' type='text' style='display:none !important;' value='" + TextUtils.htmlEncode(imageString)
					+ "' /> <input id='image-name' name='image_name' type='text' style='display:none !important;' value='" + TextUtils.htmlEncode(targetFile.getName()) + "' />";

			// JSONObject.quote turns the selector and the markup into JavaScript string literals;
			// for example, popupId p1 becomes $("#p1"). The script fills that element with the
			// hidden inputs, then passes the name input to the page's addImage.
			return "javascript:$(" + JSONObject.quote("#" + popupId) + ").html(" + JSONObject.quote(html) + ");"
					+ "addImage($('#image-name'));";
		}

		@Override
		protected void onPostExecute(String js) {
			if (listener != null) {
				listener.processResult(js);
			}
		}
	}
}
