package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

/**
 * A web dialog over the whole screen (nxp_common_web: back and close buttons over the page). The
 * web view is made in createView before the base sets the content up, so subclasses can use
 * currentWebView in initContent; the page is the one the arguments' "web_info" names.
 */
public abstract class NPWebDialogFullScreen extends NPWebDialogBase {

    @Override
    public View createView() {
        // The web view must exist before super.createView, which calls initContent to place it in
        // the container.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        return super.createView();
    }

    @Override
    void initContent(Dialog dialog) {
        Bundle args = getArguments();
        // Without "web_info" the JSON "{}" is parsed, which gives a web info with no fields set.
        webInfo = NXJsonUtil.fromObject(args.getString(KEY_WEB_INFO, "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_common_web);

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.btnBack);
        // The back button starts INVISIBLE rather than GONE, so it keeps its space and the layout
        // doesn't shift when it appears.
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(R.id.btnClose);
        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                R.id.btnClose,
                R.id.btnBack,
                R.id.npcommon_progress_bar,
                R.id.webViewContainer);
    }
}
