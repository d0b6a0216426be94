/*
 * Lets the user choose which platform the other device runs. Choosing Android shows a message
 * screen that returns here. Choosing iOS shows a progress dialog and posts a request that creates
 * an mgToken for the gcid. When that request completes, the screen moves to the code-display state
 * with the token, or to a message screen if the error code is non-zero. Back, from either the
 * button or the system, returns to a new link state.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenForGcidRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuSelectPlatformView;

public class NXPAccountMenuSelectPlatformState implements NXPAccountMenuState {
	private NXPAccountMenuSelectPlatformView selectPlatformView;

	@Override
	public View createView(final NXPAccountMenuDialog dialog) {
		final Activity activity = dialog.getActivity();
		// The application context is used for inflating the view and for the locale manager in the
		// Android branch. The activity is final so the request callback can use it to reach the UI
		// thread.
		final Context context = activity.getApplicationContext();
		selectPlatformView = (NXPAccountMenuSelectPlatformView)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nxp_account_menu_select_platform, null);
		selectPlatformView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if(id == R.id.backBtn){
					onBackButtonPressed(dialog);
				}
				else if(id == R.id.account_menu_select_android_link_other_device_btn){
					NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
					// RETURN_PLATFORM_SELECT_STATE means going back from this message returns to
					// this screen.
					dialog.changeState(new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_PLATFORM_SELECT_STATE, localeManager.getString(R.string.npres_account_menu_link_other_device_os_select_fail)));
				}
				else if(id == R.id.account_menu_select_ios_link_other_device_btn){
					//코드받기
					createMigrationCode(dialog, activity);
				}
			}
		});
		return selectPlatformView;
	}

	@Override
	public void setCloseButtonClickListener(View.OnClickListener closeButtonListener) {
		selectPlatformView.setCloseButtonClickListener(closeButtonListener);
	}

	@Override
	public void onBackPressed(NXPAccountMenuDialog dialog) {
		onBackButtonPressed(dialog);
	}

	private void onBackButtonPressed(NXPAccountMenuDialog dialog){
		dialog.changeState(new NXPAccountMenuLinkState());
	}
	/**
	 * The progress dialog is shown before the request is posted, so it stays up for the whole
	 * round trip. The listener dismisses it on every completion, success or error, before it
	 * changes state.
	 */
	private void createMigrationCode(final NXPAccountMenuDialog dialog, final Activity activity){
		final NXProgressDialog nxProgressDialog = new NXProgressDialog(activity);

		NXToyRequestListener nxToyRequestListener = new NXToyRequestListener() {
			@Override
			public void onComplete(final NXToyResult result) {
				// The result may arrive off the main thread. Dismissing the dialog and changing
				// state both happen on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nxProgressDialog.dismiss();
						// Any non-zero errorCode counts as failure and returns before the cast
						// below. Only errorCode 0 goes on to read the mgToken.
						if(result.errorCode != 0){
							NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
							dialog.changeState(new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_PLATFORM_SELECT_STATE, localeManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add)));
							return ;
						}
						// The result is cast to this request's own result type so its mgToken can
						// be read. The cast is reached only when errorCode is 0.
						NXToyCreateMGTokenForGcidResult createMGTokenForGcidResult = (NXToyCreateMGTokenForGcidResult) result;
						dialog.changeState(new NXPAccountMenuGenerateCodeState(createMGTokenForGcidResult.result.mgToken));
					}
				});
			}
		};

		nxProgressDialog.show();
		// The request is built with no arguments. The postman singleton sends it and reports back
		// through the listener above.
		NXToyCreateMGTokenForGcidRequest request = new NXToyCreateMGTokenForGcidRequest();
		NXToyRequestPostman.getInstance().postRequest(request, nxToyRequestListener);
	}

}
