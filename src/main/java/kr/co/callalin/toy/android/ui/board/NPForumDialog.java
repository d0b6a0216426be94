/*
 * A full-screen web dialog for the forum. The arguments carry a forum id and a thread id, with -1
 * meaning unset. getURL builds an auth URL with the client id, npsn and token, whose redirect
 * points at the thread, the forum or the forum root. initContent computes the matching page URL as
 * forumURLPrefix. checkCanGoBack treats that page as the start: reaching it clears history and
 * hides back. loadURL sends the toy header with each load.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

public class NPForumDialog extends NPWebDialogFullScreen {

	public static final String TAG = "NPForumDialog";

	private static final String KEY_FORUM_ID  = "forumId";
	private static final String KEY_THREAD_ID = "threadId";

	private int forumId;
	private int threadId;

	private String forumURLPrefix;

	public static NPForumDialog newInstance(Activity activity, NXPWebInfo webInfo, int forumId, int threadId) {
		NPForumDialog fragment = new NPForumDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));

		args.putInt(KEY_FORUM_ID, forumId);
		args.putInt(KEY_THREAD_ID, threadId);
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
		// -1 marks a missing id, so a real id of -1 cannot be told apart from none.
		forumId  = getArguments().getInt(KEY_FORUM_ID, -1);
		threadId = getArguments().getInt(KEY_THREAD_ID, -1);

		super.initContent(dialog);

		if (threadId != -1) {
			// threadId wins over forumId here, as in getURL, where a threadId overrides the forum
			// path.
			forumURLPrefix = getPageServerUrl() + "/forum/thread/" + threadId;

		} else if (forumId != -1) {
			forumURLPrefix = getPageServerUrl() + "/forum/" + forumId;

		} else {
			forumURLPrefix = getPageServerUrl() + "/forum";
		}
	}

	@Override
	public String getDialogName() {
		return "forum";
	}

	@Override
	protected String getURL() {
		NXToySession session = NXToySessionManager.getInstance().getSession();

		StringBuilder builder = new StringBuilder();
		builder.append(getPageServerUrl());
		builder.append("/auth?");
		builder.append("client_id=");
		builder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
		builder.append("&npsn=");
		builder.append(session.getNpsn());
		builder.append("&np_token=");
		builder.append(session.getNptoken());
		builder.append("&redirect_uri=/forum");

		// Example: forumId 3 with threadId 7 gives redirect_uri=/forum/thread/7. forumId 3 with no
		// thread gives /forum/3, and neither id gives /forum.
		if (forumId != -1 && threadId == -1) {
			builder.append("/");
			builder.append(forumId);

		}

		if (threadId != -1) {
			builder.append("/thread/");
			builder.append(threadId);
		}

		return builder.toString();
	}

	@Override
	public WebViewClient getWebViewClient() {
		return new NPWebViewClient() {
			@Override
			public void checkCanGoBack(WebView webView, String url) {
				// This is an exact string match, so the start page with a trailing slash or a
				// query string does not count. Otherwise back is shown only when history allows,
				// and it is never hidden on this branch.
				if (url.equals(forumURLPrefix)) {
					webView.clearHistory();
					if (backButton != null) backButton.setVisibility(View.INVISIBLE);

				} else if (webView.canGoBack() && backButton != null) {
					backButton.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	@Override
	public void loadURL(String url) {
		currentWebView.loadUrl(url, getToyHeader());
	}
}
