/*
 * Drives a login selection screen. initView looks up the title, description and history-button
 * views. One shared click listener routes clicks from the close button, the history button and
 * each provider login button to the callbacks the caller has set. The provider buttons live in a
 * RecyclerView filled by updateMembershipUI from the list given to setMembershipList, so
 * setMembershipList should run first. The text and visibility setters do nothing until initView
 * has found their views.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginViewAdapter;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPLoginSelectView extends NXPConstraintLayout {
    /**
     * Null until setMembershipList runs, after which it is never null. A null list is what the
     * adapter would receive if updateMembershipUI ran first.
     */
    private List<Integer> membershipList;

    private View.OnClickListener closeButtonClickListener;
    private NXPLoginButtonClickListener loginButtonClickListener;
    private View.OnClickListener loginHistoryClickListener;

    private ImageView loginTitleImageView;
    private TextView loginTitleTextView;
    private TextView loginDescriptionTextView;
    private Button btnLoginHistory;

    public NXPLoginSelectView(Context context) {
        super(context);
    }

    public NXPLoginSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPLoginSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initView() {
        loginTitleImageView = findViewById(R.id.login_title_image);
        loginTitleTextView = findViewById(R.id.tvLoginTitleArea);
        loginDescriptionTextView = findViewById(R.id.tvMessageArea);

        btnLoginHistory = findViewById(R.id.btnLoginHistory);
        // This button and the close button share onSwallowClickListener, which tells them apart by
        // view id.
        btnLoginHistory.setOnClickListener(onSwallowClickListener);

        findViewById(R.id.closeBtn).setOnClickListener(onSwallowClickListener);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        closeButtonClickListener = onClickListener;
    }

    public void setOnLoginButtonClickListener(NXPLoginButtonClickListener onClickListener) {
        loginButtonClickListener = onClickListener;
    }

    /**
     * The null check makes this setter a no-op when it is called before initView or when the
     * layout lacks the view.
     */
    public void setTitleText(String text) {
        if (loginTitleTextView != null) {
            loginTitleTextView.setText(text);
        }
    }

    public void setTitleTextVisibility(int value) {
        if(loginTitleTextView != null) {
            loginTitleTextView.setVisibility(value);
        }
    }

    public void setTitleImageVisibility(int value) {
        if(loginTitleImageView != null) {
            loginTitleImageView.setVisibility(value);
        }
    }

    public void setDescriptionText(String descriptionText) {
        if (loginDescriptionTextView != null) {
            loginDescriptionTextView.setText(descriptionText);
        }
    }

    public void setLoginHistoryButtonText(String loginHistoryButtonText) {
        if (btnLoginHistory != null) {
            btnLoginHistory.setText(loginHistoryButtonText);
        }
    }

    /**
     * Finds the terms view by id, gives it the link listener and calls show, which builds the
     * clickable text and makes the view visible.
     */
    public void setTermsAndPrivacyPolicy(View.OnClickListener onClickListener) {
        NXPTermsPrivacyPolicyView termsPrivacyPolicyView = findViewById(R.id.login_selector_terms_policy_layout);
        termsPrivacyPolicyView.setButtonClickListener(onClickListener);
        termsPrivacyPolicyView.show();
    }

    public void setMembershipList(List<Integer> membershipList) {
        ToyLog.d("setMembershipList :" + membershipList);
        if (membershipList == null) {
            ToyLog.d("membershipList is null");
        }
        // A null list becomes an empty ArrayList so the adapter always gets a list.
        this.membershipList = membershipList == null ? new ArrayList<Integer>() : membershipList;
    }

    /**
     * Uses one column in portrait and two otherwise, so landscape gives a spanCount of 2. The
     * adapter and spacing decoration are created only on the first call. Later calls just refresh
     * the existing adapter, so decorations do not stack up.
     */
    public void updateMembershipUI(Context context) {
        RecyclerView recyclerview = findViewById(R.id.midContainer);
        // The layout can't name its layout manager (no app: attributes here): the grid is set once.
        if (recyclerview.getLayoutManager() == null) recyclerview.setLayoutManager(new GridLayoutManager(context, 1));
        if (recyclerview.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = NPLoginUIUtil.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
            ((GridLayoutManager) recyclerview.getLayoutManager()).setSpanCount(spanCount);
        }

        if (recyclerview.getAdapter() == null) {
            NXPLoginViewAdapter adapter = new NXPLoginViewAdapter(membershipList, onSwallowClickListener);
            NXPLoginViewAdapter.GridSpacingItemDecoration itemDecoration = new NXPLoginViewAdapter.GridSpacingItemDecoration(context);
            recyclerview.setAdapter(adapter);
            recyclerview.addItemDecoration(itemDecoration);
        } else {
            recyclerview.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Clears the left anchor and pins the button's right edge to the parent's right. Calling
     * setLayoutParams is what makes the layout re-run with the changed params.
     */
    public void setLoginHistoryButtonToRight() {
        if (btnLoginHistory == null) return;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnLoginHistory.getLayoutParams();
        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        btnLoginHistory.setLayoutParams(params);
    }

    public void setOnHistoryRequestClickListener(View.OnClickListener onClickListener) {
        loginHistoryClickListener = onClickListener;
    }

    /**
     * Dispatches by view id, and each callback is optional. Login buttons carry their provider in
     * the view tag, which is passed on through String.valueOf, so a missing tag arrives as the
     * text "null".
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int id = view.getId();
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(view);
                }
            } else if (id == R.id.login_button) {
                if (loginButtonClickListener != null) {
                    loginButtonClickListener.onClick(String.valueOf(view.getTag()));
                }
            } else if (id == R.id.btnLoginHistory) {
                if( loginHistoryClickListener != null ) {
                    loginHistoryClickListener.onClick(view);
                }
            }
        }
    };

    /**
     * Receives the provider string taken from the clicked login button's tag.
     */
    public interface NXPLoginButtonClickListener {
        void onClick(String provider);
    }


}
