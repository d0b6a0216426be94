/*
 * Hosts the account menu as a dialog whose content comes from a swappable NXPAccountMenuState.
 * newInstance stores the caller's listener, the theme and the membership list, and starts in
 * NXPAccountMenuInitialState. activityCreated and changeState both ask the current state to build
 * a view, install that view as the dialog's content and then give the state the shared
 * close-button listener. Back presses and configuration changes are forwarded to the current
 * state, and closing reports a USER_CANCEL result to the listener before dismissing.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuChangeState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuInitialState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.listener.NPListener;

/***************************
 * 계정 메뉴 Dialog
 ************************/
public class NXPAccountMenuDialog extends NPDialogBase {
	/**
	 * Arguments key for the membership list; NXPAccountMenuChangeState reads the list back through
	 * getArguments().
	 */
	final static public String KEY_MEMBERSHIP = "membershipList";
	final public static String TAG = "NXPAccountMenuDialog";
	private NXProgressDialog progressBar;
	private NPListener listener;
	private NXPAccountMenuState accountMenuState;

	public static NXPAccountMenuDialog newInstance(Activity activity, ArrayList<Integer> membershipList, NPListener listener) {
		NXPAccountMenuDialog dialogClass = new NXPAccountMenuDialog();
		dialogClass.listener = listener;
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(activity));
		bundle.putIntegerArrayList(KEY_MEMBERSHIP, membershipList);
		dialogClass.setArguments(bundle);

		// The state must be set here because activityCreated uses it without a null check.
		dialogClass.accountMenuState = new NXPAccountMenuInitialState();
		return dialogClass;
	}

	@Override
	public View createView() {
		return getView();
	}

	@Override
	public void activityCreated() {
		// The view is created before the close listener is passed on, because the states attach
		// that listener to the view their createView just built.
		getDialog().setContentView(accountMenuState.createView(this));
		accountMenuState.setCloseButtonClickListener(onCloseButtonClickListener);
	}

	public void changeState(NXPAccountMenuState state) {
		this.accountMenuState = state;
		// The new state's view replaces the whole content, so the previous state's view and its
		// click handlers are no longer shown.
		getDialog().setContentView(accountMenuState.createView(this));
		accountMenuState.setCloseButtonClickListener(onCloseButtonClickListener);
	}

	@Override
	public void onBackPressed() {
		// 로딩처리중에는 Back key event 처리 안됨.
		if (progressBar != null && progressBar.isShowing()) {
			return;
		}
		accountMenuState.onBackPressed(this);
	}

	private View.OnClickListener onCloseButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Only the view with id closeBtn dismisses; any other view given this listener does
			// nothing.
			if (viewId == R.id.closeBtn) {
				dismissDialog();
			}
		}
	};

	public NPListener getToyResultListener() {
		return this.listener;
	}

	public void dismissDialog() {
		NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);
		// Reports a cancel to the caller with the USER_CANCEL code, the localized cancel text and
		// the ShowAccountMenu tag, then closes the dialog.
		listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), toyLocaleManager.getString(R.string.npres_cancel), "", NXToyRequestTag.ShowAccountMenu.getValue()));
		dismiss();
	}

	@Override public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// Only the change state reacts to configuration changes, by rebuilding its membership UI
		// with the activity.
		if (accountMenuState instanceof NXPAccountMenuChangeState) ((NXPAccountMenuChangeState)accountMenuState).onConfigurationChanged(getActivity());
	}
}
