package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.util.NXDateUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Shows the banners of a group one after another. A tap on the image or the button goes to
 * NXBannerManager.clickBanner; close moves to the next banner and, after the last, dismisses
 * through the manager; "don't show today" keeps the banner hidden for the rest of the day.
 */
public class NPFullBannerDialog extends NPDialogBase {

    /**
     * Replaced as a whole by setBannerInfoList. Keep it non-empty while the dialog can be clicked,
     * since every click and "don't show today" read the banner at position.
     */
    private List<NXToyBanner> bannerInfoList = new ArrayList<>();
    private int groupCode;
    /**
     * Index into bannerInfoList. It starts at 0 and showNext raises it only while a next banner
     * exists, so it stays in range for a non-empty list. An empty list makes currentBanner throw.
     */
    private int position;

    public static NPFullBannerDialog newInstance(Activity activity) {
        NPFullBannerDialog dialog = new NPFullBannerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setBannerInfoList(List<NXToyBanner> bannerInfoList) {
        this.bannerInfoList = bannerInfoList;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    public int getGroupCode() {
        return groupCode;
    }

    @Override
    public View createView() {
        View view = View.inflate(applicationContext, R.layout.nxp_full_banner_view, null);
        view.findViewById(R.id.banner_image).setOnClickListener(v -> click(NXBannerManager.REQ_BANNER_CLICK_IMG));
        view.findViewById(R.id.banner_button).setOnClickListener(v -> click(NXBannerManager.REQ_BANNER_CLICK_BTN));
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> showNext());
        view.findViewById(R.id.banner_not_today).setOnClickListener(v -> {
            // The banner's sn is stored with today's date as eight yyyyMMdd digits, and the dialog
            // then moves on as close does.
            NXBannerManager.getInstance(applicationContext).setNotShowDateForBanner(currentBanner().sn, NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
            showNext();
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back works like the close button: the next banner, or a dismiss after the last one.
        showNext();
    }

    private NXToyBanner currentBanner() {
        return bannerInfoList.get(position);
    }

    private void click(int kind) {
        NXBannerManager.getInstance(applicationContext).clickBanner(getActivity(), this, currentBanner(), kind);
    }

    private void showNext() {
        // With 3 banners, positions 0 and 1 advance. At position 2 the dialog is dismissed through
        // the manager rather than by dismiss().
        if (position + 1 < bannerInfoList.size()) {
            position++;
            return;
        }
        NXBannerManager.getInstance(applicationContext).dismissBannerDialog(getDialog());
    }

    /**
     * Closes the banners without telling the listener (the click that closed them tells it).
     */
    public void closeBanner() {
        dismiss();
    }
}
