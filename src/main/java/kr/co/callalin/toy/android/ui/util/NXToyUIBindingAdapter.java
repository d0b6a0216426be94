/*
 * Static helpers that push sizes, margins, constraints, icons and localized text into Android
 * views, with no state kept between calls. Each layout helper casts the view's current layout
 * params to the type its parent uses, edits them and hands them back with setLayoutParams. The
 * login-type icon grid stores each icon's type in the child view's tag, and srcMemType reads those
 * tags back through hasSameIcons to decide whether the grid must be rebuilt. The text helpers
 * resolve strings through NXToyLocaleManager and clear the text when no manager instance exists.
 */
package kr.co.callalin.toy.android.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXToyUIBindingAdapter {

    /**
     * The float is truncated by the int cast, so 120.7 becomes 120 pixels. The cast needs a
     * ConstraintLayout parent; any other parent throws ClassCastException.
     */
    public static void setFlexibleConstraintMaxSize(View view, float width, float height) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)view.getLayoutParams();
        lp.matchConstraintMaxWidth = (int)width;
        lp.matchConstraintMaxHeight = (int)height;
        // Passing the edited params back through setLayoutParams makes the view lay itself out
        // again, which editing the fields alone does not do.
        view.setLayoutParams(lp);
    }

    /**
     * Same casting and truncation as the max-size variant, applied to the match-constraint minimum
     * width and height.
     */
    public static void setFlexibleConstraintMinSize(View view, float width, float height) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)view.getLayoutParams();
        lp.matchConstraintMinWidth = (int)width;
        lp.matchConstraintMinHeight = (int)height;
        view.setLayoutParams(lp);
    }

    /**
     * Needs a LinearLayout parent, because the params are cast to LinearLayout.LayoutParams.
     */
    public static void setFlexibleLinearTopMargin(View view, float margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
        lp.topMargin = (int)margin;
        view.setLayoutParams(lp);
    }

    public static void setFlexibleConstraintTopMargin(View view, float margin) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)view.getLayoutParams();
        lp.topMargin = (int)margin;
        view.setLayoutParams(lp);
    }

    /**
     * The minimum width is in pixels, truncated from the float.
     */
    public static void setFlexibleMinWidth(View view, float minWidth) {
        view.setMinimumWidth((int)minWidth);
    }

    /**
     * In portrait the view is pinned to the parent's left edge and placed below
     * tvBottomDescription. Any other orientation value, including undefined, clears both links so
     * the view's remaining constraints decide its place.
     */
    public static void setConstraintByOrientation(View view, int orientation) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)view.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToBottom = R.id.tvBottomDescription;
        } else {
            lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        }

        view.setLayoutParams(lp);
    }

    /**
     * Rebuilds the icon grid only when the column count or the icon list has to change. Portrait with email shown
     * uses 2 columns and 3 rows, and every other case uses 4 columns and 2 rows.
     */
    public static void srcMemType(GridLayout view, List<Integer> memIconTypes, int orientation, boolean isEmailShown) {
        // A null or empty list leaves the grid as it is, including any icons it already shows.
        if (memIconTypes == null || memIconTypes.isEmpty()) {
            return;
        }

        int curColumn = view.getColumnCount();
        int columnToSet;
        if (orientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown) {
            columnToSet = 2;
        } else {
            columnToSet = 4;
        }

        int rowToSet;
        if (orientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown) {
            rowToSet = 3;
        } else {
            rowToSet = 2;
        }

        // The early return needs both the same column count and the same icon list as shown.
        if (curColumn == columnToSet && hasSameIcons(view, memIconTypes)) {
            return;
        }

        // All children are recreated, so after the loop each child's tag matches the list entry at
        // the same index, which the next hasSameIcons check relies on.
        view.removeAllViews();

        view.setColumnCount(columnToSet);
        view.setRowCount(rowToSet);

        // The icons are built with the application context, so they do not keep a reference to the
        // hosting activity.
        Context applicationContext = view.getContext().getApplicationContext();

        for (Integer memIconTypeValue : memIconTypes) {
            ImageView imageView = new ImageView(applicationContext);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Each icon is 20dp square with a 2dp margin on every side, so a cell takes 24dp.
            layoutParams.width = NXDisplayUtil.dpToPx(applicationContext, 20);
            layoutParams.height = NXDisplayUtil.dpToPx(applicationContext, 20);

            int margin = NXDisplayUtil.dpToPx(applicationContext, 2);
            layoutParams.bottomMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;

            layoutParams.setGravity(Gravity.CENTER);

            imageView.setLayoutParams(layoutParams);
            // The tag holds the boxed type value that hasSameIcons compares on later calls.
            imageView.setTag(memIconTypeValue);

            int iconResId = NPLoginUIUtil.loginIconType(memIconTypeValue);
            // A non-positive resource id leaves an empty 20dp slot, so the remaining icons keep
            // their positions.
            if (iconResId > 0) {
                imageView.setImageResource(iconResId);
            } else {
                imageView.setImageDrawable(null);
            }

            view.addView(imageView);
        }
    }

    /**
     * Order matters: tags [1, 3] match the list [1, 3] but not [3, 1]. A null list entry matches
     * only a null tag, and a different child count fails at once.
     */
    private static boolean hasSameIcons(GridLayout view, List<Integer> memIconTypes) {
        if (view.getChildCount() != memIconTypes.size()) {
            return false;
        }
        for (int i = 0; i < memIconTypes.size(); i++) {
            Integer type = memIconTypes.get(i);
            Object tag = view.getChildAt(i).getTag();
            if (type == null ? tag != null : !type.equals(tag)) {
                return false;
            }
        }
        return true;
    }

    public static void setTextWithLoginType(TextView textView, int loginTypeValue, String userName) {
        Context context = textView.getContext();
        String text = getLoginTypeFormatText(context, loginTypeValue, userName);
        textView.setText(text);
    }

    /**
     * The guest type returns the localized guest message and ignores userName. Every other value
     * is converted to the enum, and the text is built by NPLoginUIUtil.
     */
    public static String getLoginTypeFormatText(Context context, int loginTypeValue, String userName) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        if (loginTypeValue == NXToyLoginType.LoginTypeGuest.getValue()) {
            return localeManager.getString(R.string.nplogin_login_text_msg_guest);
        }

        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginTypeValue);
        String text = NPLoginUIUtil.getUserNameAsLoginTypeText(loginType, userName);
        return text;
    }

    /**
     * isNoData wins over isEmailShown in both branches. For example, header with data and email
     * shown gives header description 2, while a footer with no data joins footer descriptions 3
     * and 2 on two lines.
     */
    public static void setLoginHistoryViewDescriptionText(TextView textView, boolean isEmailShown, boolean isNoData, boolean isHeader) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager == null) {
            textView.setText("");
            return;
        }

        if (isHeader) {
            if (isNoData) {
                textView.setText(localeManager.getString(R.string.npres_login_history_header_description_3));
            } else if (isEmailShown) {
                textView.setText(localeManager.getString(R.string.npres_login_history_header_description_2));
            } else {
                textView.setText(localeManager.getString(R.string.npres_login_history_header_description_1));
            }
        } else {
            if (isNoData) {
                String footerString = localeManager.getString(R.string.npres_login_history_footer_description_3) + "\n" + localeManager.getString(R.string.npres_login_history_footer_description_2);
                textView.setText(footerString);
                return;
            }

            if (isEmailShown) {
                textView.setText(localeManager.getString(R.string.npres_login_history_footer_description_2));
            } else {
                textView.setText(localeManager.getString(R.string.npres_login_history_footer_description_1));
            }
        }
    }

    /**
     * A null or empty email shows the localized no-email message in place of the address.
     */
    public static void setEmailText(TextView tvEmail, String email) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager == null) {
            tvEmail.setText("");
            return;
        }

        if (NXStringUtil.isNullOrEmpty(email)) {
            tvEmail.setText(localeManager.getString(R.string.npres_login_history_no_email_info));
        } else {
            tvEmail.setText(email);
        }
    }
}
