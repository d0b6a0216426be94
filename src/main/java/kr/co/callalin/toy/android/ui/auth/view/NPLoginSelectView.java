/*
 * A RelativeLayout that, once inflated, finds its header, button container, guide text and scroll
 * view, then builds one login button for each integer login type given to setMembershipList. The
 * buttons live in loginButtonList, sorted by a display priority read from each button's tag.
 * updateLayout re-attaches them whenever the list is set or the configuration changes. In portrait
 * the buttons are stacked in the container; in landscape, more than three buttons are grouped two
 * per horizontal row. The other methods rely on onFinishInflate having run, because initView
 * creates the list and looks up the views.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NPLoginSelectView extends RelativeLayout {
    /**
     * Landscape lists with up to this many buttons are drawn in one column, as in portrait; longer
     * lists are split into two-button rows.
     */
    private static final int LANDSCAPE_SINGLE_LINE_MAX_COUNT = 3;

    private View headerView;
    private LinearLayout containerLayout;
    private TextView loginGuideTextView;
    private NPScrollView scrollView;
    /**
     * Rebuilt on each non-null setMembershipList call and re-attached to containerLayout by
     * updateLayout.
     */
    private List<Button> loginButtonList;

    public NPLoginSelectView(Context context) {
        super(context);
    }

    public NPLoginSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPLoginSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.closeBtn).setOnClickListener(listener);
    }

    /**
     * Only buttons already in loginButtonList get the listener, so this must follow
     * setMembershipList; each button's tag holds its login type as an Integer.
     */
    public void setOnLoginButtonClickListener(View.OnClickListener listener){
        for (int i = 0; i < loginButtonList.size(); i++) {
            loginButtonList.get(i).setOnClickListener(listener);
        }
    }

    /**
     * TIP : 외부에서 Membership 리스트 설정하면 띄우고, 아니면 Null
     *
     * @param membershipList Membership List
     */
    public void setMembershipList(List<Integer> membershipList) {
        ToyLog.d("setMembershipList :"+membershipList);
        // A null list leaves the current buttons and layout untouched, while an empty list clears
        // them.
        if (membershipList == null) {
            ToyLog.d("membershipList is null");
        } else {
            loginButtonList.clear();
            for (int i = 0; i < membershipList.size(); i++) {
                int loginType = membershipList.get(i);
                Button button = createLoginButton(loginType);
                loginButtonList.add(button);
            }

            if(loginButtonList.size() >= 2){
                // Sorts by ascending priority: priorities 3 and 1 give 3 - 1 = 2, so the
                // priority-1 button comes first. Collections.sort is stable, so equal priorities
                // keep the input order. The Integer casts rely on createLoginButton having set the
                // tag.
                Collections.sort(this.loginButtonList, new Comparator<Button>() {
                    @Override
                    public int compare(Button btn1, Button btn2) {
                        int btn1Priority = NPLoginUIUtil.getDisplayPriorityForIntegrationAccount((Integer) btn1.getTag());
                        int btn2Priority = NPLoginUIUtil.getDisplayPriorityForIntegrationAccount((Integer) btn2.getTag());
                        return (btn1Priority - btn2Priority);
                    }

                });
            }

            updateLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Redraws so that an orientation change switches between the column and row arrangements.
        updateLayout();
    }

    /**
     * Social Login 영역을 가리거나, 보여주는 함수
     *
     * @param isSocialLoginHidden 보여주거나, 감출지결정
     */
    public void setHidden(boolean isSocialLoginHidden) {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the rest of the layout does
        // not shift.
        if (isSocialLoginHidden) {
            headerView.setVisibility(INVISIBLE);
            containerLayout.setVisibility(INVISIBLE);
            loginGuideTextView.setVisibility(INVISIBLE);
        } else {
            headerView.setVisibility(VISIBLE);
            containerLayout.setVisibility(VISIBLE);
            loginGuideTextView.setVisibility(VISIBLE);
        }
    }

    private void initView() {
        headerView = findViewById(R.id.topContainer);
        findViewById(R.id.backBtn).setVisibility(INVISIBLE);

        containerLayout = (LinearLayout) findViewById(R.id.midContainer);
        scrollView = (NPScrollView) findViewById(R.id.login_select_scrollview);
        // Scrolling starts disabled; updateLayout enables it at seven or more buttons and never
        // disables it again.
        scrollView.setScrollEnabled(false);
        NXToyLocaleManager localManager = NXToyLocaleManager.getInstance();
        // The title, and the loginGuideTextView field itself, are only assigned when a locale
        // manager instance exists.
        if (localManager != null) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(localManager.getString(R.string.np_email_login_title));
            loginGuideTextView = (TextView) findViewById(R.id.tvMessageArea);
            loginGuideTextView.setText(localManager.getString(R.string.np_login_guide_msg));
        }

        loginButtonList = new ArrayList<>();
    }

    private Button createLoginButton(int loginType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the button has no parent until a draw method adds it.
        Button button = (Button) inflater.inflate(R.layout.np_login_button, null);

        int selectorResourceId = NPLoginUIUtil.getLoginSelectorResourceId(loginType);
        // A value of -1 means no selector is given for this type, so the layout's default
        // background stays.
        if(selectorResourceId != -1){
            button.setBackgroundResource(selectorResourceId);
        }

        button.setText(NPLoginUIUtil.getLoginButtonDisplayText(loginType));
        button.setTag(loginType);

        return button;
    }

    private void updateLayout() {
        if(loginButtonList.size() >= 7){
            scrollView.setScrollEnabled(true);
        }
        // A view that already has a parent cannot be added again, and in landscape that parent is
        // a row layout, not containerLayout. Clearing the container alone would leave the buttons
        // attached to those rows.
        removeParentViewOfLoginButton();
        containerLayout.removeAllViews();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawPortraitView();
        } else {
            drawLandscapeView();
        }
    }

    private void drawPortraitView() {
        ToyLog.d("port loginButton size:" + loginButtonList.size());
        drawLinear();
    }

    private void drawLandscapeView() {
        ToyLog.d("land loginButton size:" + loginButtonList.size());
        if (loginButtonList.size() <= LANDSCAPE_SINGLE_LINE_MAX_COUNT) {
            drawLinear();
        } else {
            LinearLayout layout = null;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // An even index starts a new row and an odd index closes it. For example, five buttons
            // give rows [0,1] and [2,3], and [4] is added after the loop.
            for (int i = 0; i < loginButtonList.size(); i++) {
                if (i % 2 == 0) {
                    layout = new LinearLayout(getContext());
                    // Every row shares this single WRAP_CONTENT LayoutParams instance.
                    layout.setLayoutParams(param);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                }

                layout.addView(loginButtonList.get(i));

                if (i % 2 == 1) {
                    containerLayout.addView(layout);
                    layout = null;
                }
            }

            if (layout != null) {
                containerLayout.addView(layout);
            }
        }
    }

    private void drawLinear() {
        for (int i = 0; i < loginButtonList.size(); i++) {
            Button button = loginButtonList.get(i);
            // Each button is added straight to containerLayout, in the sorted order.
            containerLayout.addView(button);
        }
    }

    private void removeParentViewOfLoginButton() {
        for (int i = 0; i < loginButtonList.size(); i++) {
            Button button = loginButtonList.get(i);
            ViewParent parent = button.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(button);
            }
        }
    }
}
