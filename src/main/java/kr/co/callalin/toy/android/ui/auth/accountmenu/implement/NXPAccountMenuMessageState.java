/*
 * Shows a fixed text message, and on back returns to the state chosen by the type code passed to
 * the constructor. Two codes are defined: RETURN_LINK_STATE leads to the link screen and
 * RETURN_PLATFORM_SELECT_STATE leads to platform selection. The message text is put on the view
 * when createView inflates it, so createView must run before setCloseButtonClickListener.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuMessageView;

public class NXPAccountMenuMessageState implements NXPAccountMenuState {
	public static final int RETURN_LINK_STATE = 0;
	public static final int RETURN_PLATFORM_SELECT_STATE = 1;

	private NXPAccountMenuMessageView messageView;
	/**
	 * Chooses where back goes. Any value other than the two constants makes back do nothing, and
	 * this screen stays shown.
	 */
	private int resultDialogType;
	private String message;

	public NXPAccountMenuMessageState(int resultDialogType, String message) {
		super();
		this.resultDialogType = resultDialogType;
		this.message = message;
	}

	@Override
	public View createView(final NXPAccountMenuDialog dialog) {
		Activity activity = dialog.getActivity();
		Context context = activity.getApplicationContext();
		messageView = (NXPAccountMenuMessageView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nxp_account_menu_message, null);
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if(id == R.id.backBtn){
					onBackButtonPressed(dialog);
				}
			}
		});
		messageView.setMessage(message);
		return messageView;
	}

	@Override
	public void setCloseButtonClickListener(View.OnClickListener closeButtonListener) {
		messageView.setCloseButtonClickListener(closeButtonListener);
	}

	@Override
	public void onBackPressed(NXPAccountMenuDialog dialog) {
		onBackButtonPressed(dialog);
	}

	/**
	 * Example: a state built with RETURN_PLATFORM_SELECT_STATE (1) creates a new
	 * platform-selection state when the user goes back.
	 */
	private void onBackButtonPressed(NXPAccountMenuDialog dialog){
		if(resultDialogType == RETURN_LINK_STATE){
			dialog.changeState(new NXPAccountMenuLinkState());
		}else if(resultDialogType == RETURN_PLATFORM_SELECT_STATE){
			dialog.changeState(new NXPAccountMenuSelectPlatformState());
		}
	}
}
