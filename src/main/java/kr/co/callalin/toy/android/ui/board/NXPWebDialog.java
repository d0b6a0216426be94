/*
 * Builds a web dialog whose layout depends on the fullScreen flag in an NXPWebInfo. The NXPWebInfo
 * travels as JSON in the arguments bundle. createView makes the WebView before the base class
 * builds its view. initContent then decodes webInfo and inflates either a full-screen layout or a
 * titled layout, placing the WebView in its container. The back, close and progress views found
 * there are stored in base-class fields. getManagedViewIdList reads webInfo, so it depends on
 * initContent having run first.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

public class NXPWebDialog extends NPWebDialogBase {

    public static final String TAG = "NXPWebDialog";

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    public NXPWebDialog() {
        super();
    }

    /**
     * Scheme actions are handed straight to the new instance, not stored in the arguments bundle
     * like the theme and webInfo.
     */
    public static NXPWebDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPWebDialog dialog = new NXPWebDialog();

        Bundle b = new Bundle();
        int theme = getToyDefaultTheme(activity);
        b.putInt("android:theme", theme);
        b.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(b);
        dialog.setSchemeActions(webInfo.getSchemeActions());

        return dialog;
    }

    @Override
    public View createView() {
        // The WebView is created here, ahead of super.createView, so it already exists when the
        // base class builds its view.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(com.callalin.npaccount.R.color.nxp_color_common_webview_background);
        return super.createView();
    }

    @Override
    void initContent(final Dialog dialog) {
        Bundle args = getArguments();
        // A missing web_info argument falls back to "{}", which decodes into an NXPWebInfo built
        // from empty JSON rather than leaving webInfo null.
        webInfo = NXJsonUtil.fromObject(args.getString("web_info", "{}"), NXPWebInfo.class);

        if (webInfo.isFullScreen()) {
            initFullScreenView(dialog);
        } else {
            initDefaultView(dialog);
        }
    }

    /**
     * The ids must match the layout chosen in initContent. The full-screen layout uses btnClose
     * and btnBack, while the default layout uses backBtn, closeBtn and a title.
     */
    @Override
    protected List<Integer> getManagedViewIdList() {
        if (webInfo.isFullScreen()) {
            return Arrays.asList(
                    com.callalin.npaccount.R.id.btnClose,
                    com.callalin.npaccount.R.id.btnBack,
                    com.callalin.npaccount.R.id.npcommon_progress_bar,
                    com.callalin.npaccount.R.id.webViewContainer);
        } else {
            return Arrays.asList(
                    com.callalin.npaccount.R.id.backBtn,
                    com.callalin.npaccount.R.id.title,
                    com.callalin.npaccount.R.id.webViewContainer,
                    com.callalin.npaccount.R.id.closeBtn,
                    com.callalin.npaccount.R.id.npcommon_progress_bar);
        }
    }

    private void initFullScreenView(final Dialog dialog) {
        // The full-screen layout has no title view, so webInfo's title is not used on this path.
        dialog.setContentView(com.callalin.npaccount.R.layout.nxp_common_web);

        webViewContainer = (FrameLayout) dialog.findViewById(com.callalin.npaccount.R.id.webViewContainer);
        // The WebView fills its container in both layouts.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(com.callalin.npaccount.R.id.btnBack);
        closeButton = dialog.findViewById(com.callalin.npaccount.R.id.btnClose);
        progressBar = (ProgressBar) dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);
    }

    private void initDefaultView(final Dialog dialog) {
        dialog.setContentView(com.callalin.npaccount.R.layout.nxp_web);

        backButton = dialog.findViewById(com.callalin.npaccount.R.id.backBtn);
        // INVISIBLE hides the back button while keeping its space in the layout, unlike GONE, so
        // the title does not shift.
        backButton.setVisibility(View.INVISIBLE);

        ((TextView) dialog.findViewById(com.callalin.npaccount.R.id.title)).setText(webInfo.getTitle());

        webViewContainer = (FrameLayout) dialog.findViewById(com.callalin.npaccount.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(com.callalin.npaccount.R.id.closeBtn);
        progressBar = (ProgressBar) dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);
    }

    @Override
    public String getDialogName() {
        return "webview";
    }

}
