/*
 * Helpers for the arena sign-in screens. They build underlined clickable text, show error alerts,
 * toasts and a web dialog, and assemble legal and sign-up URLs. For the legal pages, the stored
 * country picks a language code, the language picks a host prefix, and both go into the page
 * address. The sign-up address takes its base from the configured Arena server and adds the
 * service ID and the stored arena region.
 */
package kr.co.callalin.android.sns.nxarena.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPArenaUtil {

	public final static int VERIFY_MODE_C = 0x00;
	public final static int VERIFY_MODE_N = 0x01;
	public final static int VERIFY_MODE_S = 0x02;

	/**
	 * Pairs a piece of text with the span to attach to it; makeSpannable finds that text by
	 * searching the full string, not by an offset.
	 */
	static public class NXClickableSpan {

		String content;
		ClickableSpan clickableSpan;

		public NXClickableSpan(String content, ClickableSpan clickableSpan) {
			super();
			this.content = content;
			this.clickableSpan = clickableSpan;
		}

		public String getContent() {
			return content;
		}

		public ClickableSpan getClickableSpan() {
			return clickableSpan;
		}

	}

	public static Spannable makeSpannable(String fullString, List<NXClickableSpan> clickableSpans) {

		Spannable clickableString = new SpannableString(fullString);

		for (NXClickableSpan s : clickableSpans) {

			String content = s.getContent();

			// Only the first match is marked, and content must occur in fullString. A miss gives
			// -1, and setSpan rejects the negative start. For "Read the terms" and "terms", the
			// span covers 9 to 14.
			int contentIndex = fullString.indexOf(content);
			int endIndex = contentIndex + content.length();

			clickableString.setSpan(s.getClickableSpan(), contentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			clickableString.setSpan(new UnderlineSpan(), contentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			clickableString.setSpan(Color.parseColor("#000000"), contentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return clickableString;
	}

	/**
	 * 에러 메시지 출력
	 */
	public static void showErrorAlert(final Activity activity, String message, int errorCode) {
		// Any code other than the success code is appended, so "Failed" with code 1234 shows
		// "Failed(1234)"; the success code leaves the message unchanged.
		if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
			message += "(" + errorCode + ")";
		}

		new NXPAlertDialog.Builder(activity).setMessage(message)
											.setPositiveButton(
													NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_error_alret_confirm), new NXClickListener() {
														@Override
														public void onSwallowClick(View v) {

														}
													}).create().show();
	}

	/**
	 * Toast 메시지 출력
	 */
	public static void showToastMessage(final Activity activity, final String message) {
		// Posting to the UI thread lets callers on a background thread use this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXToastUtil.show(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * WebDialog 출력
	 */
	public static void showWeb(Activity activity, String url) {
		NXPArenaWebDialog dialog = NXPArenaWebDialog.newInstance(activity, url);
		dialog.show(activity.getFragmentManager(), "NXPArenaWebDialog");
	}

	/** Private Method. **/
	private static String getLanguage() {
		String country = NXToyCommonPreferenceController.getInstance().getCountry();
		// The stored country must be non-null, because a switch on a null String throws
		// NullPointerException; unlisted countries such as "KR" fall back to "en".
		switch (country) {
			case "TW":
				return "zh";
			case "TH":
				return "th";
			case "RU":
				return "ru";
			case "DE":
				return "de";
			case "ES":
				return "es";
			case "FR":
				return "fr";
			case "IT":
				return "it";
			case "TR":
				return "tr";
			case "PT":
				return "pt";
			case "NL":
				return "nl";
			case "PL":
				return "pl";
			default:
				return "en";
		}
	}

	private static String getHost() {
		// Only Chinese and Thai get their own host prefix; e.g. country "TH" gives host "th",
		// while "DE" keeps "www" with language "de".
		String host = "www";
		if (getLanguage().equals("zh"))
			host = "tw";
		if (getLanguage().equals("th"))
			host = "th";
		return host;
	}

	private static String getLegalURL() {
		return String.format("https://%s.account.example/main/%s/legal", getHost(), getLanguage());
	}

	public static String getPolicyURL() {
		return getLegalURL() + "/privacy";
	}

	public static String getTermURL() {
		return getLegalURL() + "/tou";
	}

	/**
	 * SignUP URL 반환
	 */
	public static String getSignUpURL() {
		String domain = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena);
		String appID = NXPApplicationConfigManager.getInstance().getServiceId();
		int memberShipNo = NXToyCommonPreferenceController.getInstance().getUserArenaRegion();

		// The region number fills %d; e.g. country "FR" and region 3 give a path under
		// /account/fr/global/signup with membership_no=3.
		return String.format("%s/account/%s/global/signup?app_type=toy_region&app_id=%s&membership_no=%d", domain, getLanguage(), appID, memberShipNo);
	}
}
