/*
 * Shows the screen for linking another device and picks the next state from the button tapped. The
 * code-giving button goes to platform selection. The code-receiving button goes to code
 * confirmation, unless the current session already holds an agcId; then a message screen is shown
 * that returns here on back. Back, from either the button or the system, goes to a new initial
 * state.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuLinkView;

public class NXPAccountMenuLinkState implements NXPAccountMenuState {
	private NXPAccountMenuLinkView linkView;

	@Override
	public View createView(final NXPAccountMenuDialog dialog) {
		Activity activity = dialog.getActivity();
		Context context = activity.getApplicationContext();
		linkView = (NXPAccountMenuLinkView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nxp_account_menu_link, null);
		linkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if(id == R.id.backBtn){
					onBackButtonPressed(dialog);
				}
				else if(id == R.id.account_menu_select_link_other_device_code_btn){
					dialog.changeState(new NXPAccountMenuSelectPlatformState());
				}
				else if(id == R.id.account_menu_select_receive_code_link_other_device_btn){
					// If the session has a non-null agcId, the receive path is refused and the
					// localized failure text is shown instead of the confirmation screen.
					if(NXStringUtil.isNotNull(NXToySessionManager.getInstance().getSession().getAgcId())){
						NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
						// RETURN_LINK_STATE tells the message screen to rebuild this link state
						// when the user goes back.
						dialog.changeState(new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_LINK_STATE, localeManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add)));
					}else{
						dialog.changeState(new NXPAccountMenuConfirmCodeState());
					}
				}
			}
		});
		return linkView;
	}

	@Override
	public void setCloseButtonClickListener(View.OnClickListener closeButtonListener) {
		linkView.setCloseButtonClickListener(closeButtonListener);
	}

	@Override
	public void onBackPressed(NXPAccountMenuDialog dialog) {
		onBackButtonPressed(dialog);
	}

	/**
	 * The back button and system back both use this method, so they always lead to the same
	 * initial screen.
	 */
	private void onBackButtonPressed(NXPAccountMenuDialog dialog){
		dialog.changeState(new NXPAccountMenuInitialState());
	}
}
