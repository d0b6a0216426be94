/*
 * A web view for community pages that routes link navigation to an NXPCommunityLinkHandler. URLs
 * whose first path segment equals the community alias become handler calls: change tab, show a
 * board, search, thread, write page or fail page. URLs with any other first segment are sent to an
 * outside browser. The base NXPWebView decides instead when there is no handler, no host, or the
 * host "community"; a first segment of "sdk" returns false. createWebView supplies an inner
 * WebView that, on API level 19 and below, turns single backspaces into key events.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

public class NXPCommunityWebView extends NXPWebView {

	private NXPAndroidWebView webView;
	private NXToyGetCommunityResult communityInfo;
	private NXPCommunityLinkHandler handler;

	public NXPCommunityWebView(Context context, NXToyGetCommunityResult communityInfo, NXPCommunityLinkHandler handler) {
		// Only this constructor sets the community info and handler. With the other constructors
		// the handler stays null, so handleUrl always defers to the base class.
		super(context);
		this.communityInfo = communityInfo;
		this.handler = handler;
	}

	public NXPCommunityWebView(Context context) {
		super(context);
	}

	public NXPCommunityWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPCommunityWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected WebView createWebView(Context context) {
		// The same instance is returned if the base class asks again.
		if (webView == null) {
			webView = new NXPAndroidWebView(context);
		}
		return webView;
	}

	@Override
	protected void initWebView(WebView webView) {
		super.initWebView(webView);
        // With multiple windows off, links that target a new window load in this WebView instead
        // of requesting a new one.
        webView.getSettings().setSupportMultipleWindows(false);
	}

	@Override
	protected WebChromeClient createWebChromeClient() {
		// The chrome client gets the hosting activity and this view.
		NXWebChromeClient chromeClient = new NXWebChromeClient(getActivity(), this);

		// 파일 선택 권한 요청 타이틀 등록
		chromeClient.setFileChooserPermissionTitle(NXToyLocaleManager.getInstance(getContext().getApplicationContext()).getString(R.string.npres_community_runtime_permission_title));
		return chromeClient;
	}

	@Override
	public boolean handleUrl(String url, BrowserAction defaultAction) {
		if (handler == null) {
			return super.handleUrl(url, defaultAction);
		}

		Uri uri = Uri.parse(url);

		List<String> paths = uri.getPathSegments();
		String host = uri.getHost();
		// A URL with no host, such as about:blank, or the "community" host is left to the base
		// class.
		if (NXStringUtil.isNull(host) || "community".equals(host)) {
			return super.handleUrl(url, defaultAction);
		}

		String sdkCommand = "";
		if (paths != null && paths.size() > 0) {
			sdkCommand = paths.get(0);
		}

		// The match ignores case, and false is returned without calling either the handler or the
		// base class.
		if ("sdk".equalsIgnoreCase(sdkCommand)) {
			// sdk 경로는 여기서 처리하지 않음
			return false;
		}

		// The alias is compared case-sensitively, unlike the sdk check.
		if (this.communityInfo.alias.equals(sdkCommand)) {
			String communityTab = null;
			if (paths.size() >= 2) {
				communityTab = paths.get(1);
			}

			// Example: /<alias> or /<alias>/main switches to the HOME tab.
			if (NXStringUtil.isNull(communityTab)
					|| communityTab.equals("main")) {
				handler.changeTab(NXPCommunityDialog.NXPCommunityTab.HOME);
				return true;
			}

			int type = 0;
			// Each page name maps to a type code; any unknown name gets -1.
			switch (communityTab) {
				case "profile":
					type = 0;
					break;
				case "board_list":
					type = 1;
					break;
				case "board_view":
					type = 2;
					break;
				case "board_write":
					type = 3;
					break;
				default:
					type = -1;
					break;
			}

			if (type == 0) {
				handler.changeTab(NXPCommunityDialog.NXPCommunityTab.PROFILE);
			} else {

				switch (type) {
					case 1: { //board
						// The board parameter wins over search: ?board=5&search=x shows board 5.
						// The fail page is shown only when neither is present.
						String board = uri.getQueryParameter("board");
						if (NXStringUtil.isNotNull(board)) {
							handler.showBoard(board);
							return true;
						}
						String search = uri.getQueryParameter("search");
						if (NXStringUtil.isNotEmpty(search)) {
							handler.showSearch(search);
							return true;
						}

						handler.showFailPage();
					}
					return true;
					case 2: { // thread
						// Both parameters are passed as-is and may be null.
						String threadId = uri.getQueryParameter("thread");
						String board = uri.getQueryParameter("board");
						handler.showThread(threadId, board);
					}
					return true;
					case 3: { // write
						String board = uri.getQueryParameter("board");
						handler.showWrite(board);
					}
					return true;

					// Example: /<alias>/settings is not a known page, so the fail page is shown.
					case -1:
					default:
						handler.showFailPage();
						return true;
				}
			}
			// This line is reached only by the profile case.
			return true;
		}

		// Any other first segment on a non-community host is opened in an outside browser.
		handler.openBrowser(uri);
		return true;
	}

	class NXPAndroidWebView extends WebView {

		public NXPAndroidWebView(Context context) {
			super(context);
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			// KITKAT 이하에서는 backspace 입력을 키 이벤트로 변환해 BaseInputConnection으로 전달함.
			InputConnection conn = super.onCreateInputConnection(outAttrs);
			// KITKAT is level 19, so levels 20 and up get the WebView's own connection unchanged.
			if (Build.VERSION.SDK_INT > 19) {
				return conn;
			}

			try {
				// This connection is not a full editor; its sendKeyEvent dispatches keys to this
				// view.
				final InputConnection con = new BaseInputConnection(this, false);

				return new InputConnectionWrapper(conn, true) {
					@Override
					public boolean deleteSurroundingText(int beforeLength, int afterLength) {
						if (beforeLength == 1 && afterLength == 0) {
							// A one-character backward delete becomes DEL down and up. Because of
							// &&, the up event is sent only if the down event returned true.
							return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
						}

						return super.deleteSurroundingText(beforeLength, afterLength);
					}

					@Override
					public boolean sendKeyEvent(KeyEvent event) {
						// DEL goes through the BaseInputConnection; all other keys go to the
						// wrapped connection.
						if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
							return con.sendKeyEvent(event);
						} else {
							return super.sendKeyEvent(event);
						}
					}
				};
			} catch (Exception e) {
				// If building the wrapper fails, the unwrapped connection is returned below.
				ToyLog.e("onCreateInputConnection exception cause:" + e.getCause() + ", toString:" + e);
			}

			return conn;
		}
	}
}
