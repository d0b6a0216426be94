/*
 * Shows the ending banner, which arrives as JSON in the arguments and is parsed when the view is
 * built. Each of the four actions passes the banner and an action kind to
 * NXBannerManager.clickClosingBanner. The exit button, the close button and back first dismiss the
 * dialog and then report. Image and button taps report without dismissing, so what follows them is
 * left to the manager.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The ending banner that enterToy stored (JSON of an NXToyBanner). Image, button, exit and
 * dismiss each go to NXBannerManager.clickClosingBanner with their kind; exit and cancel also
 * close the dialog.
 */
public class NXPClosingBannerDialog extends NPDialogBase {
    private static final String KEY_ENDING_BANNER = "endingBanner";

    private NXToyBanner endingBanner;

    public static NXPClosingBannerDialog newInstance(Activity activity, String endingBannerJson) {
        NXPClosingBannerDialog dialog = new NXPClosingBannerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_ENDING_BANNER, endingBannerJson);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        // Parsed here rather than in newInstance. A null parse result becomes an empty banner, so
        // click never passes null to the manager.
        endingBanner = NXJsonUtil.fromObject(getArguments().getString(KEY_ENDING_BANNER), NXToyBanner.class);
        if (endingBanner == null) {
            endingBanner = new NXToyBanner();
        }
        View view = View.inflate(applicationContext, R.layout.nxp_closing_banner_view, null);
        view.findViewById(R.id.banner_image).setOnClickListener(v -> click(NXBannerManager.REQ_ENDINGBANNER_CLICK_IMG));
        view.findViewById(R.id.banner_button).setOnClickListener(v -> click(NXBannerManager.REQ_ENDINGBANNER_CLICK_BTN));
        view.findViewById(R.id.banner_exit).setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed before the END kind is reported, in the same order as the
            // DISMISS path in onBackPressed.
            click(NXBannerManager.REQ_ENDINGBANNER_CLICK_END);
        });
        // Routed through onBackPressed, so the close button and back both report DISMISS.
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> onBackPressed());
        return view;
    }

    @Override
    public void onBackPressed() {
        dismiss();
        click(NXBannerManager.REQ_ENDINGBANNER_DISMISS);
    }

    private void click(int kind) {
        // Needs the fragment to be attached, since the context and the activity both come from
        // getActivity.
        NXBannerManager.getInstance(getActivity().getApplicationContext()).clickClosingBanner(getActivity(), this, endingBanner, kind);
    }
}
