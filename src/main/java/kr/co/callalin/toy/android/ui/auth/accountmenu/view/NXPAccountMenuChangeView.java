/*
 * A constraint-layout screen for changing the account. initView finds its title image, description
 * text and buttons. Every click goes through one swallow-click listener, which sends it on to one
 * of three listeners set by the owner. Close clicks go to the close listener and the login-history
 * button goes to its own listener. All other clicks, including back and the membership tiles in
 * the grid, go to the general button listener. The owner fills the screen with
 * setAccountDescription, setMembershipList and then updateMembershipUI. updateMembershipUI builds
 * the grid adapter from the current list the first time and only refreshes it on later calls.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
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
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginViewAdapter;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsPrivacyPolicyView;

public class NXPAccountMenuChangeView extends NXPConstraintLayout implements NXPAccountMenuOnClickListener {
	private TextView accountMenuLinkAccountDesc;
	private Button btnLoginHistory;

	private View.OnClickListener buttonClickListener;
	private View.OnClickListener loginHistoryClickListener;
	private View.OnClickListener closeButtonClickListener;
	private ImageView loginTitleImageView;

	private List<Integer> membershipList;
	/**
	 * The back, close and login-history buttons share this listener, and it is also given to the
	 * grid adapter, so every click is sorted by id here. Each listener this sends to must be set
	 * before the first matching click arrives.
	 */
	private NXClickListener onSwallowClickListener = new NXClickListener() {
		@Override
		protected void onSwallowClick(View v) {

			int id = v.getId();

			if (id == R.id.closeBtn) {
				closeButtonClickListener.onClick(v);
			} else if (id == R.id.btnLoginHistory) {
				loginHistoryClickListener.onClick(v);
			} else {
				buttonClickListener.onClick(v);
			}
		}
	};

	public NXPAccountMenuChangeView(Context context) {
		super(context);
	}

	public NXPAccountMenuChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView() {
		loginTitleImageView = (ImageView)findViewById(R.id.account_menu_selector_title_image);
		accountMenuLinkAccountDesc = (TextView) findViewById(R.id.account_menu_link_account_desc);

		View backbtn = findViewById(R.id.backBtn);
		// Each button is optional in the layout. A button that is missing is skipped and gets no
		// listener.
		if (backbtn != null)
			backbtn.setOnClickListener(onSwallowClickListener);

		View closeBtn = findViewById(R.id.closeBtn);
		if (closeBtn != null)
			closeBtn.setOnClickListener(onSwallowClickListener);

		btnLoginHistory = (Button) findViewById(R.id.btnLoginHistory);
		if (btnLoginHistory != null)
			btnLoginHistory.setOnClickListener(onSwallowClickListener);
	}

	/**
	 * This overrides the View method. The listener is only stored, to receive every click except
	 * close and login history. The layout itself gets no click listener from this call.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		buttonClickListener = onClickListener;
	}

	@Override
	public void setCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
		this.closeButtonClickListener = closeButtonClickListener;
	}

	public void setLoginHistoryClickListener(View.OnClickListener loginHistoryClickListener) {
		this.loginHistoryClickListener = loginHistoryClickListener;
	}

	/**
	 * Only the guest login type gets the guest description. Game center and every other type show
	 * the common text. The title is set only if the layout has one. This needs initView to have
	 * found the description view.
	 */
	public void setAccountDescription(int loginType){
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());


		TextView titleTextView = (TextView)findViewById(R.id.title);
		if(titleTextView != null){
			titleTextView.setText(localeManager.getString(R.string.npres_account_menu_title));
		}

		String accountDescription;
		if(loginType == NPAccount.LoginTypeGameCenter){
			accountDescription = localeManager.getString(R.string.npres_account_menu_link_account_common);
		}
		else if(loginType == NPAccount.LoginTypeGuest){
			accountDescription = localeManager.getString(R.string.npres_account_menu_link_account_guest);
		}else{
			accountDescription = localeManager.getString(R.string.npres_account_menu_link_account_common);

		}
		accountMenuLinkAccountDesc.setText(accountDescription);
	}

	/**
	 * Sets the terms link text and link color to black, gives the listener to the terms view and
	 * shows it. The layout must contain the terms view.
	 */
	public void setTermsAndPrivacyPolicy(View.OnClickListener clickListener){
		NXPTermsPrivacyPolicyView termsPrivacyPolicyView = (NXPTermsPrivacyPolicyView)findViewById(R.id.account_menu_change_terms_policy_layout);
		TextView tv = termsPrivacyPolicyView.findViewById(R.id.tvTermsAndPrivacyPolicyLink);
		tv.setTextColor(Color.BLACK);
		tv.setLinkTextColor(Color.BLACK);

		termsPrivacyPolicyView.setButtonClickListener(clickListener);
		termsPrivacyPolicyView.show();
	}

	public void setLoginHistoryButtonText(String loginHistoryButtonText) {
		if (btnLoginHistory != null) {
			btnLoginHistory.setText(loginHistoryButtonText);
		}
	}

	public void setTitleImageVisibility(int visibility){
		if(loginTitleImageView != null){
			loginTitleImageView.setVisibility(visibility);
		}
	}
	public void setMembershipList(List<Integer> membershipList){
		ToyLog.d("setMembershipList :" + membershipList);
		if (membershipList == null) {
			ToyLog.d("membershipList is null");
		}
		// A null list becomes an empty one, so the adapter built later never receives null.
		// Otherwise the same list object is kept, and changes made to it show after
		// notifyDataSetChanged.
		this.membershipList = membershipList == null ? new ArrayList<Integer>(): membershipList;
	}

	public void setLoginHistoryButtonToRight() {
		if (btnLoginHistory == null)
			return;

		// Clears the left-to-left constraint and pins the right edge to the parent, which moves
		// the button to the right. The params are set back on the button so the change takes
		// effect.
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnLoginHistory.getLayoutParams();
		layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

		btnLoginHistory.setLayoutParams(layoutParams);
	}
	public void updateMembershipUI(Context context) {
		RecyclerView view = (RecyclerView)findViewById(R.id.midContainer);
		// The layout can't name its layout manager (no app: attributes here): the grid is set once.
		if (view.getLayoutManager() == null) view.setLayoutManager(new GridLayoutManager(context, 1));
		if (view.getLayoutManager() instanceof GridLayoutManager) {
			int orientation = NPLoginUIUtil.getOrientation(context);
			// Example: portrait gives one column; landscape, or any other orientation value, gives
			// two.
			int spanCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
			((GridLayoutManager)view.getLayoutManager()).setSpanCount(spanCount);
		}

		// The adapter and spacing decoration are added only once, because adding them on every
		// call would stack the decorations. Later calls only tell the existing adapter to redraw.
		// That adapter keeps the list it was built with, so a different list passed to
		// setMembershipList afterwards is not handed to it.
		if (view.getAdapter() == null) {
			NXPLoginViewAdapter adapter = new NXPLoginViewAdapter(membershipList, onSwallowClickListener);
			NXPLoginViewAdapter.GridSpacingItemDecoration itemDecoration = new NXPLoginViewAdapter.GridSpacingItemDecoration(context);

			view.setAdapter(adapter);
			view.addItemDecoration(itemDecoration);
		}
		else {
			view.getAdapter().notifyDataSetChanged();
		}
	}
}
