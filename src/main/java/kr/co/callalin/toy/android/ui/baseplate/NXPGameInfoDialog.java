/*
 * Builds the game information dialog from two preference values. The service title is shown both
 * as the dialog title and as its text, and the rating string is shown as text and turned into a
 * drawable by gradeIcon. newInstance puts the theme from the activity into the "android:theme"
 * argument, so dialogs should be made through it.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

/**
 * The game's information page (plate "gameinfo"): the rating kept in the preferences (grbRating,
 * which no server answer sets here; none kept shows the all-ages icon) as its icon and number, and
 * the service title.
 */
public class NXPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NXPGameInfoDialog";

    public static NXPGameInfoDialog newInstance(Activity activity) {
        NXPGameInfoDialog dialog = new NXPGameInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        // The layout's root must be an NXPGameInfoView, or this cast fails.
        NXPGameInfoView view = (NXPGameInfoView) View.inflate(applicationContext, R.layout.nxp_game_info_view, null);
        String serviceTitle = preferences.getServiceTitle();
        String rating = preferences.getGRBRating();
        view.setTitle(serviceTitle);
        view.setServiceTitleText(serviceTitle);
        view.addGrbFieldRating(gradeIcon(rating));
        view.setAgeRating(rating);
        view.setOnCloseButtonClickListener(v -> dismiss());
        return view;
    }

    /**
     * Maps an exact rating string to its icon; any other value, null included, gets the all-ages
     * icon. For example "15" gives grade_15, while "16" or null falls through to grade_all.
     */
    private static int gradeIcon(String rating) {
        if ("12".equals(rating)) {
            return R.drawable.icon_baseplate_grade_12;
        } else if ("15".equals(rating)) {
            return R.drawable.icon_baseplate_grade_15;
        } else if ("18".equals(rating)) {
            return R.drawable.icon_baseplate_grade_18;
        } else if ("99".equals(rating)) {
            return R.drawable.icon_baseplate_grade_test;
        }
        return R.drawable.icon_baseplate_grade_all;
    }
}
