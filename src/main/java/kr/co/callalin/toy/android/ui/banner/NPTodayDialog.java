/*
 * Shows one group's "today" page in a WebView created at runtime, loaded from the page server's
 * base URL followed by "/today/" and the group code. The group code and the "don't show today"
 * flag travel in the arguments Bundle and are read in createView. The link appears only when the
 * flag is set. The close button, the link and any other dismissal all end in onDismiss, which
 * reports one SUCCESS result to the listener.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The group's "today" page from the page server. "Don't show today" stores tomorrow's date for
 * the group (showToday skips the group until then) and closes. The listener hears the close.
 */
public class NPTodayDialog extends NPDialogBase {
    public static final String TAG = "NPTodayDialog";
    private static final String KEY_GROUP_CODE = "groupCode";
    private static final String KEY_USE_DONT_SHOW_TODAY = "useDontShowToday";

    private NPTodayListener todayListener;

    public static NPTodayDialog newInstance(Activity activity, int groupCode, boolean useDontShowToday) {
        NPTodayDialog dialog = new NPTodayDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putInt(KEY_GROUP_CODE, groupCode);
        bundle.putBoolean(KEY_USE_DONT_SHOW_TODAY, useDontShowToday);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setTodayListener(NPTodayListener todayListener) {
        this.todayListener = todayListener;
    }

    @Override
    public View createView() {
        // Final so the click lambda below can capture it.
        final int groupCode = getArguments().getInt(KEY_GROUP_CODE);
        View view = View.inflate(applicationContext, R.layout.nxp_today_view, null);
        WebView webView = new WebView(getActivity());
        ((FrameLayout) view.findViewById(R.id.webViewContainer)).addView(webView);
        // For example, group 7 loads the page server's base URL followed by "/today/7".
        webView.loadUrl(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page)
                + "/today/" + groupCode);

        View notToday = view.findViewById(R.id.today_not_today);
        notToday.setVisibility(getArguments().getBoolean(KEY_USE_DONT_SHOW_TODAY) ? View.VISIBLE : View.GONE);
        notToday.setOnClickListener(v -> {
            // Today's date in yyyyMMdd, moved 24 hours ahead and formatted the same way.
            String tomorrow = NXDateUtil.changeHour(NXDateUtil.getCurrentTimeFormat("yyyyMMdd"), "yyyyMMdd", 24);
            NXToyCommonPreferenceController.getInstance().setNotShowDateForShowToday(groupCode, tomorrow);
            // The dismissal runs onDismiss, so the listener still hears a SUCCESS result.
            dismiss();
        });
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is cleared before it is called, so a second onDismiss reports nothing and
        // each set listener hears at most one result.
        NPTodayListener listener = todayListener;
        todayListener = null;
        if (listener != null) {
            // Always SUCCESS with the ShowToday tag, whichever way the dialog was closed.
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.ShowToday.getValue()));
        }
    }
}
