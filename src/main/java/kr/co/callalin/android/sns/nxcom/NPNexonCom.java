/*
 * Account provider plugin that signs in through a dialog and opens sign-up, ID search, password
 * search and membership withdrawal pages. Connection state is a string under the "nxcom" key in
 * the inherited preference store: a non-empty value means connected, and logout removes it. The
 * account ID is cached in a separate private preference file. It is written after a sign-in
 * succeeds or a sign-up page reports success, and it pre-fills the next sign-in dialog. The
 * sign-in dialog gets this object as its event handler, so its sign-up and search buttons come
 * back through the delegate methods.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSearchIDPWDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * NXCom Account 연동을 위한 클래스입니다.
 */
public class NPNexonCom extends NPAuthPlugin implements NXPNexonComEventDelegate, NXPSignIn {

	public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
	/**
	 * Intent extra that decides whether the sign-in dialog offers sign-up; it defaults to true and
	 * is removed after each read.
	 */
	public static final String KEY_SUPPORT_SIGN_UP = "NXPSupportSignUp";

	private static final String NPSNS_PREF_NXCOM = "nxcom";
	public static String SERVICE_NAME = "nexon";

	private static final String NEXON_COM_SHARED_PREFERENCE_NAME = "nxinfo";
	/**
	 * Key in the "nxinfo" file holding the last known account ID.
	 */
	private static final String NEXON_ACCOUNT_ID_SHARED_KEY = "nxid";

	private SharedPreferences sharedPreferences;

	public NPNexonCom(Context applicationContext) {
		super(applicationContext);
		this.sharedPreferences = applicationContext.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void login(Activity activity, NPAuthListener listener) {	// IMPL
		// The old login entry point always throws; callers must use signIn instead.
		throw new IllegalStateException("do not support anymore. use signIn method");
	}

	@Override
	public void logout(Context applicationContext, NPAuthListener listener) {	// IMPL
		// commit writes synchronously, so an isConnect call right after logout already reports
		// 90200; the listener is optional here.
		getEditor().remove(NPSNS_PREF_NXCOM).commit();
		if (listener != null)
			listener.onResult(0, null, null);
	}

	@Override
	public void getUserInfo(Context applicationContext, final NPAuthListener listener) {	// IMPL
		// No profile is fetched: the caller gets isConnect's result, which is 0 or 90200 with a
		// null bundle. Unlike logout, the listener must be non-null.
		isConnect(applicationContext, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String error, Bundle resultData) {
				listener.onResult(resultCode, error, resultData);
			}
		});
	}

	@Override
	public void getFriends(Context applicationContext, boolean nextPage, NPAuthFriendsListener listener) {
		// Friends are not supported; the result is always 90200 with no data.
		listener.onResult(90200, null, false, null);
	}

	@Override
	public void getAccessToken(Context applicationContext, NPAuthListener listener) {	// IMPL
		// Reports success with empty access and secret tokens, because this provider keeps no
		// token here.
		Bundle data = new Bundle();
		data.putString("KEY_ACCESSTOKEN", "");
		data.putString("KEY_SECRETTOKEN", "");
		listener.onResult(0, null, data);
	}

	@Override
	public void isConnect(Context applicationContext, NPAuthListener listener) {	// IMPL
		// A missing or empty value, as judged by NXStringUtil.isNull, means not connected (90200);
		// anything else gives 0.
		if (NXStringUtil.isNull(getPref().getString(NPSNS_PREF_NXCOM, "")))
			listener.onResult(90200, null, null);
		else
			listener.onResult(0, null, null);
	}

	@Override
	public boolean isConnected() { // IMPL
		return NXStringUtil.isNotNull(getPref().getString(NPSNS_PREF_NXCOM, ""));
	}

	@Override
	public String getServiceName() { // IMPL
		return SERVICE_NAME;
	}

	@Override
	public int getProviderCode() { // IMPL
		return NXToyLoginType.LoginTypeNXCom.getValue();
	}

	/** NEXON ACCOUNT ID 캐시. **/
	private void cacheNexonAccountId(String accountId) {
		// apply writes in the background; the in-memory value is visible to
		// getCachedNexonAccountId at once.
		sharedPreferences.edit().putString(NEXON_ACCOUNT_ID_SHARED_KEY, accountId).apply();
	}
	private String getCachedNexonAccountId() {
		// Returns "" when no ID has been cached yet.
		return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
	}

	/**
	 * 넥슨닷컴 회원 가입 웹페이지 출력.
	 * 설정 값에 따라 웹 페이지 출력 방식이 변경됨.
	 *
	 * @param listener - 회원 가입 결과 값
	 */
	public void showSignUpDialog(final Activity activity, final NPAuthListener listener) {
		NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

		boolean useGbKRPC = controller.getUseGbKrpc();
		// The flag picks the in-app web view, which reports back to listener, or the external
		// browser, which is given no listener and never calls it.
		if (useGbKRPC) {
			nxcomSignupInAppWebview(activity, controller.getNkMemberAccessCode(), listener);
			return;
		}

		nxcomSignupInBrowser(activity, controller.getNxkATL(), controller.getNkMemberAccessCode());
	}

	/**
	 * ID 찾기 웹페이지 출력
	 */
	public void showSearchIDDialog(Activity activity) {
		ToyLog.d("Search ID");
		// The mode argument is 0 for ID search and 1 for password search; the result listener
		// discards whatever the dialog returns.
		NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 0);
		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String error, Bundle resultData) {

			}
		});
		dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
	}

	/**
	 * 비밀번호 찾기 웹페이지 출력
	 */
	public void showSearchPasswordDialog(Activity activity) {
		ToyLog.d("Search PW");
		NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 1);
		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String error, Bundle resultData) {

			}
		});
		dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
	}

	/** NXPNexonComEventDelegate Method. (해당 method는 회원 가입, 아이디 찾기, 비밀번호 찾기 기능만 사용) **/
	@Override
	public void onSignUpNXCom(Activity activity, NPAuthListener listener) {
		// The sign-in dialog calls these through setEventHandler(this); each one forwards to the
		// matching public show method.
		showSignUpDialog(activity, listener);
	}
	@Override
	public void onSearchID(Activity activity) {
		showSearchIDDialog(activity);
	}
	@Override
	public void onSearchPassword(Activity activity) {
		showSearchPasswordDialog(activity);
	}

	/**
	 * 넥슨닷컴 계정과 연동된 회원 탈퇴 웹페이지 출력.
	 */
	public void unregisterNexonMembership(Activity activity, String appCrypt, String nkMemberAccessCode,
										  final NPListener listener) {
		final NXBoardManager boardManager = NXBoardManager.getInstance(applicationContext);

		String secedePageUrl = "https://member.account.example/mobile/secede/mobilesecede.aspx";
		// appCrypt and the access code are appended as they are, with pagetype=2 selecting the
		// in-app layout.
		secedePageUrl = secedePageUrl + "?appcrypt=" + appCrypt + "&accesscode=" + nkMemberAccessCode + "&pagetype=2";
		final NXPWebInfo webInfo = new NXPWebInfo(secedePageUrl);
		webInfo.setFullScreen(true);

		// Both schemes only close the web view, and the close callback below reports 0 to the
		// listener either way.
		webInfo.addSchemeAction("nxp://webviewclose", (s, str) -> boardManager.closeWeb());
		webInfo.addSchemeAction("nxp://NexonComSecedeSuccess", (s, str) -> boardManager.closeWeb());

		boardManager.showWeb(activity, webInfo, (result) -> {

			if (listener != null) {
				listener.onResult(new NXToyResult(0, ""));
			}
		});
	}

	/**
	 * 외부 웹 브라우저에 넥슨닷컴 계정 회원 가입 웹 페이지 출력
	 * @param nxkATL   - ATL 값
	 */
	private void nxcomSignupInBrowser(final Activity activity, final int nxkATL, final String nkMemberAccessCode) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				String url = "https://member.account.example/mobile/join/mobilejoin.aspx?accesscode=" + nkMemberAccessCode;
				url += "&pagetype=1&needverify=";

				// needverify is 1 only when ATL equals 2; any other ATL value gives 0.
				if (nxkATL == 2)
					url += "1";
				else
					url += "0";

				Uri uri = Uri.parse(url);

				Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

				Bundle bundle = new Bundle();
				bundle.putBoolean("create_new_tab", true);
				webIntent.putExtras(bundle);

				// startActivity throws ActivityNotFoundException when no app can handle the view
				// intent.
				activity.startActivity(webIntent);
			}
		});
	}

	/**
	 * 인앱 웹 브라우저에 넥슨닷컴 계정 회원 가입 웹 페이지 출력
	 */
	private void nxcomSignupInAppWebview(final Activity activity, final String nkMemberAccessCode,
										 final NPAuthListener listener) {
		final NXBoardManager boardManager = NXBoardManager.getInstance(applicationContext);

		String joinUrl = "https://member.account.example/mobile/join/mobilejoin.aspx"
				+ "?accesscode=" + nkMemberAccessCode + "&pagetype=2";

		final NXPWebInfo webInfo = new NXPWebInfo(joinUrl);
		webInfo.setFullScreen(true);

		// On join success the scheme payload is parsed as a query string. If it carries email,
		// that value is hex-decoded, decrypted with the sign-up crypto type and cached as the
		// account ID, all on the UI thread, before the web view closes.
		webInfo.addSchemeAction("nxp://NexonComJoinSuccess", (s, str) -> {
			NXActivityUtil.runOnUiThread(() -> {
				HashMap<String, String> parsedData = parseQueryString(str);
				String email = parsedData.get("email");

				if (NXStringUtil.isNotNull(email)) {
					byte[] decoded = NXByteUtil.HexStringToBytes(email);
					NXCrypto crypt = new NXCrypto();
					String plain = new String(crypt.decrypt(decoded, NXToyCryptoType.NXCOMSIGNUP, 0));
					cacheNexonAccountId(plain);
				}

				boardManager.closeWeb();
			});
		});
		webInfo.addSchemeAction("nxp://webviewclose", (s, str) -> {
			NXActivityUtil.runOnUiThread(boardManager::closeWeb);
		});

		// The listener, which must be non-null, gets 0 and the cached ID once the web view closes.
		// If no email arrived, that ID is "" or an ID cached earlier.
		boardManager.showWeb(activity, webInfo, result -> {
			NXActivityUtil.runOnUiThread(() -> {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_NEXON_ACCOUNT_ID, getCachedNexonAccountId());
				listener.onResult(0, "", bundle);
			});
		});
	}

	/**
	 * Splits on '&' and then '='. Only pairs with exactly one '=' and a non-empty value are kept,
	 * and values are not URL-decoded. E.g. "a=1&b=&c&x=y=z" gives {a=1}. A repeated key keeps its
	 * last value, and a null str throws.
	 */
	public static HashMap<String, String> parseQueryString(String str) {
		HashMap<String, String> result = new HashMap<>();
		String[] token = str.split("&");

		for (int i = 0; i < token.length; i++) {
			String subToken[] = token[i].split("=");
			if (subToken.length == 2 && !NXStringUtil.isNull(subToken[1])) {
				result.put(subToken[0], subToken[1]);
			}
		}

		return result;
	}

	/***
	 * SignIn Method
	 */
	@Override
	public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
		// The extra is removed after it is read, so a later signIn on the same intent defaults to
		// true unless the extra is set again.
		boolean support = activity.getIntent().getBooleanExtra(KEY_SUPPORT_SIGN_UP, true);
		activity.getIntent().removeExtra(KEY_SUPPORT_SIGN_UP);
		signIn(activity, support, listener);
	}

	/***
	 * SignIn Method
	 */
	public void signIn(final Activity activity, boolean support, final NXPProviderAuthenticationListener listener) {

		NXPNXComSignInDialog nxpnxComSignInDialog =
				NXPNXComSignInDialog.newInstance(activity, getCachedNexonAccountId(), support);

		nxpnxComSignInDialog.setEventHandler(this);
		nxpnxComSignInDialog.setResultListener(new NXPProviderAuthenticationListener() {
			@Override
			public void onSuccess(NXPProviderAuthenticationInfo idpAuthenticationInfo) {

				String id = idpAuthenticationInfo.getId();
				// The ID is cached before the outer listener is called, so the next signIn
				// pre-fills it even when listener is null.
				cacheNexonAccountId(id);

				if (listener != null)
					listener.onSuccess(idpAuthenticationInfo);
			}

			@Override
			public void onFailure(NXPAuthError authError) {

				if (listener != null)
					listener.onFailure(authError);
			}
		});
		nxpnxComSignInDialog.showDialog(activity, "NXPNXComSignInDialog");
	}
}
