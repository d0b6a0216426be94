package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * A web page of the Arena membership (sign-up and the like), shown in the SDK's web dialog.
 */
public class NXPArenaWebDialog extends NXPWebDialog {

    public static NXPArenaWebDialog newInstance(Activity activity, String url) {
        NXPArenaWebDialog dialog = new NXPArenaWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        // Arguments outlive the dialog being rebuilt, so the URL is kept there as NXPWebInfo JSON
        // rather than in a field.
        args.putString("web_info", NXJsonUtil.toJsonString(new NXPWebInfo(url)));
        dialog.setArguments(args);
        return dialog;
    }
}
