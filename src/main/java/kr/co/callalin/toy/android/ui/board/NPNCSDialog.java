package kr.co.callalin.toy.android.ui.board;

import android.os.Bundle;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

/**
 * The help desk a plate button links to: the customer-center page at the button's URL, given the
 * plate's params as its meta data (the page reads them through npaInfo.getInfoData like the
 * customer center's). Opened without an activity at hand, so it takes the plain dialog theme.
 */
public class NPNCSDialog extends NPCSDialog {

	public static final String TAG = "NPNCSDialog";

	/**
	 * data is passed on unchanged as the page's meta data string.
	 */
	public static NPNCSDialog newInstance(String title, String url, String data) {
		NPNCSDialog fragment = new NPNCSDialog();

		// The title, URL and full-screen flag reach the page as NXPWebInfo JSON under
		// KEY_WEB_INFO.
		NXPWebInfo webInfo = new NXPWebInfo(url);
		webInfo.setTitle(title);
		webInfo.setFullScreen(true);

		Bundle args = new Bundle();
		// A fixed style, because the theme can't be resolved from an activity here.
		args.putInt("android:theme", R.style.ToyDialogTheme);
		// the key NPCSDialog reads its meta data from
		args.putString("metaData", data);
		args.putString(KEY_WEB_INFO, NXJsonUtil.toJsonString(webInfo));

		fragment.setArguments(args);

		return fragment;
	}
}
