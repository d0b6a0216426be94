/*
 * Account-menu dialog that lets a logged-in user change to another login type, or link one when
 * logged in as guest. onCreate fills two parallel lists of icon resources and login types from the
 * stored default login types, then draws them as rows of tagged icons. Tapping an icon calls
 * npAccount.changeAccount with loginListener, which is registered in onCreate and unregistered in
 * onStop. loginListener chains into recovery, resolution, a channeling alert, a success
 * confirmation or an error toast. The inherited isProcessing flag blocks further icon taps, and
 * keeps back from reopening the main menu, while a change is pending.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * - TOY - Account Management Menu Dialog - Change Account Inherits from
 * AccountMenuDialogBase
 */
public class NPAccountMenuChangeDialog extends NPAccountMenuDialogBase {
	private String title;
	/**
	 * Parallel to accountTypeTagList: the same index holds an icon resource and its login type, so
	 * both lists must be added to together.
	 */
	private List<Integer> accountTypeImgList = new ArrayList<Integer>();
	private List<Integer> accountTypeTagList = new ArrayList<Integer>();

	/**
	 * Icons per row and the stride between rows. drawAccountIcon lowers it to 3 when there are at
	 * most 3 or exactly 6 icons.
	 */
	private int defaultImageCountPerLine = 4;

	private LinearLayout accountMenuLoginIcon;
	private TextView accountMenuLinkAccountDesc;

	public NPAccountMenuChangeDialog(Activity activity, NPListener listener) {
		super(activity, listener);
		// Title depends on the inherited current login type: guests get the link label, all others
		// the change label.
		if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
			title = localeManager.getString(R.string.npres_account_menu_link_account_btn);
		} else {
			title = localeManager.getString(R.string.npres_account_menu_change_account_btn);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before setLayout, whose findViewById calls need it.
		setContentView(R.layout.account_menu_change_account);
		setFrame();
		setLayout();
		setOnClickListener();
		// Registered here and removed in onStop, so results reach loginListener only while the
		// dialog is active.
		npAccount.registerResultListener(loginListener);
	}

	public void onBackPressed() {
		super.onBackPressed();
		if (!isProcessing) {
			// Back reopens the main account menu with a copy of the stored default login types,
			// unless a change is still processing.
			NXPAccountMenuDialog.newInstance(mActivity, new ArrayList<Integer>(NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList()), listener).showDialog(mActivity, NXPAccountMenuDialog.TAG);
		}
	}

	@Override
	public void onBackBtnClick() {
		super.onBackBtnClick();
	}

	@Override
	public void onCloseBtnClick() {
		super.onCloseBtnClick();
	}

	// Set display controls
	private void setLayout() {
		setTitle(title);
		accountMenuLoginIcon = (LinearLayout) findViewById(R.id.account_menu_login_icon);
		accountMenuLinkAccountDesc = (TextView) findViewById(R.id.account_menu_link_account_desc);
		String linkAccountDesc; 
		// The GameCenter branch and the else branch load the same text; only the guest case
		// differs.
		if(loginType == NXToyLoginType.LoginTypeGameCenter.getValue()) {
			linkAccountDesc = localeManager
					.getString(R.string.npres_account_menu_link_account_common);
		}else if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
			linkAccountDesc = localeManager
					.getString(R.string.npres_account_menu_link_account_guest);
		} else {
			linkAccountDesc = localeManager
					.getString(R.string.npres_account_menu_link_account_common);
		}
		accountMenuLinkAccountDesc.setText(linkAccountDesc);
		if (NXStringUtil.isNotNull(textColor)) {
			accountMenuLinkAccountDesc.setTextColor(Color
					.parseColor(textColor));
		}
		// The lists must be filled before drawAccountIcon reads their sizes.
		setAccountTypeDisplayInfo();
		drawAccountIcon();
	}

	protected void setOnClickListener() {
		super.setOnClickListener();
	}

	@Override
	public void onStop() {
		// cancel registered listener
		npAccount.unregisterResultListener(loginListener);
		super.dismiss();
	}

	// Get saved login type info
	private void setAccountTypeDisplayInfo() {
		// Clearing keeps a repeated call from appending duplicate icons.
		accountTypeImgList.clear();
		accountTypeTagList.clear();
		List<Integer> useMembershipList = null;
		NXToyCommonPreferenceController prefCtl = NXToyCommonPreferenceController.getInstance();
		if (prefCtl != null) {
			useMembershipList = prefCtl.getDefaultLoginTypeList();
		}
		// With no stored list, the lists stay empty and no icon is drawn.
		if (useMembershipList == null) {
			useMembershipList = new ArrayList<Integer>();
		}
		for (Integer loginTypeInfo : useMembershipList) {
			// The Integer unboxes for the comparison, so this compares values, not references.
			if (loginTypeInfo == loginType) {
				// logged-in currently
				continue;
			} else if (loginTypeInfo == NXToyLoginType.LoginTypeGuest.getValue()) {
				// Guest Login does not exist in icons
				continue;
			}

            // When the option is on and the current login is Google, the GameCenter icon is left
            // out.
            boolean useOption = npAccount.getOptions().isGoogleSignInInsteadOfGcidLogin();
            if(useOption && loginType == NXToyLoginType.LoginTypeGoogle.getValue()
					&& loginTypeInfo == NXToyLoginType.LoginTypeGameCenter.getValue()) {
				// reject GCID login type button when use Google and If option is true
            	continue;
			}

			// ok
			int resourceId = NPLoginUIUtil.loginIconType(loginTypeInfo);

			// loginIconType returns -1 for a type with no icon; such types are dropped from both
			// lists, which stay aligned.
			if (resourceId != -1) {
				accountTypeImgList.add(resourceId);
				accountTypeTagList.add(loginTypeInfo);
			}
		}
	}

	// Draw icons according to the number of remaining icons based on normal 4 icons per line
	private void drawAccountIcon() {
		int iconCountStart = 0;
		int iConWidth = 0;
		int iConHeight = 0;
		ToyLog.d("Line Count : " + accountTypeImgList.size());

		// Worked sizes: 5 icons keep 4 per row at 55dp, in two rows of 4 and 1. Exactly 6 become
		// two rows of 3, and 10 give rows of 4, 4 and 2 at 45dp.
		if (accountTypeImgList.size() <= 3) {
			defaultImageCountPerLine = 3;
			iConWidth = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 70);
			iConHeight = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 70);
		} else if (accountTypeImgList.size() == 6) {
			defaultImageCountPerLine = 3;
			iConWidth = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 55);
			iConHeight = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 55);
		} else if (accountTypeImgList.size() <= 8) {
			iConWidth = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 55);
			iConHeight = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 55);
		} else {
			iConWidth = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 45);
			iConHeight = NXGraphicUtil.dipToPix(mActivity
					.getApplicationContext(), 45);
		}

		int size = accountTypeImgList.size();
		// Ceiling division. With 0 icons, (-1 / 3) truncates to 0, giving one empty row.
		int iconLineNum = ((size - 1) / defaultImageCountPerLine) + 1;

		// line create
		for (int lineCount = 0; lineCount < iconLineNum; lineCount++) {
			// Linear Layout for icon
			LinearLayout ll = new LinearLayout(mActivity);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			ll.setLayoutParams(llParams);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);

			if (lineCount > 0) {
				// llParams is already attached to ll, so setting the margin afterwards still takes
				// effect. Only rows after the first get the gap.
				llParams.topMargin = NXGraphicUtil.dipToPix(mActivity, 10);
			}

			// current line count
			int imageCountPerLine = getImageCountPerLine(lineCount);

			// Add Views
			for (int iconCount = 0; iconCount < imageCountPerLine; iconCount++) {
				// 이미지 이벤트 지역 생성
				ImageView iv = new ImageView(mActivity);
				// 이미지 설정
				iv.setBackgroundResource(accountTypeImgList.get(iconCountStart
						+ iconCount));
				// 이미지 크기 설정
				LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
						iConWidth, iConHeight, 0);

				// 마무리 아이콘 마진 없애기
				if (iconCount != imageCountPerLine - 1) {
					// The last icon in a row gets no right margin, which keeps the centered row
					// even.
					ivParams.rightMargin = NXGraphicUtil.dipToPix(mActivity,
							10);
				}
				// 이미지에 하단 설정 적용
				iv.setLayoutParams(ivParams);
				ll.addView(iv);

				// 이미지 태그 저장 및 리스너 등록
				iv.setTag(accountTypeTagList.get(iconCountStart + iconCount));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isClickable comes from the base dialog and gates every icon tap.
						if (isClickable()) {
							onClickLoginIcon(v);
						}
					}
				});
			}
			accountMenuLoginIcon.addView(ll);

			// config next line offset
			iconCountStart = iconCountStart + defaultImageCountPerLine;
		}
	}

	/**
	 * @method getImageCountPerLine
	 * @brief Number of icons based on the total number of icons / image_count
	 *        per line
	 * @return Number of icons per line
	 */
	private int getImageCountPerLine(int lineCount) {
		// Row 0 holds min(size, per row). Later rows hold what remains, capped at per row. For 5
		// icons at 4 per row, row 1 gets 5 - 4 = 1.
		int loopCount = 0;
		if (lineCount == 0) {
			// In case of the first line
			loopCount = accountTypeImgList.size() <= defaultImageCountPerLine ? accountTypeImgList
					.size() : defaultImageCountPerLine;
		} else {
			// Lines after the second line
			loopCount = accountTypeImgList.size()
					- (defaultImageCountPerLine * lineCount);
			loopCount = loopCount > defaultImageCountPerLine ? defaultImageCountPerLine : loopCount;
		}
		return loopCount;
	}

	// Sign-in process
	private void onClickLoginIcon(View v) {
		ToyLog.d("isProcessing:" + isProcessing);
		if(!isProcessing) {
			Integer loginType = (Integer) v.getTag();

			// Only the listed codes mark the dialog as processing. Every type, listed or not,
			// still calls changeAccount, but unlisted ones leave later taps unblocked.
			switch (loginType) {
				case 3:
				case 8:
				case 101:
				case 102:
				case 103:
				case 104:
				case 106:
				case 9998:
				case 9999:
					isProcessing = true;
					break;
			}

			npAccount.changeAccount(mActivity, loginType, loginListener);
		}
	}

	private NPListener npRecoverUserListener = new NPListener() {

		@Override
		public void onResult(final NXToyResult result) {
			// Cleared before switching to the UI thread, so taps are accepted again whichever way
			// recovery ends.
			isProcessing = false;
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (result.errorCode == 0) {
						loginSuccessAlertDialog(result);
					} else {
						String toastMsg = String.format(
								result.errorText + "(%d)", result.errorCode);
						Toast.makeText(mActivity, toastMsg,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
	
	private void recoverUser() {
		npAccount.recoverUser(mActivity, npRecoverUserListener);
	}

	private void showChannelingGuideAlert(NXToyResult result) {
		try {
			ToyLog.d("showChannelingGuideAlert :" + result.toString());
			// Expects errorDetail to be JSON holding both keys. A missing key or bad JSON ends in
			// the errorText toast.
			JSONObject jsonObject = new JSONObject(result.errorDetail);
			String channelingErrorMessage = jsonObject
					.getString("channelingErrorMessage");
			final String channelingUrl = jsonObject.getString("channelingUrl");

			if (NXStringUtil.isNotNull(channelingErrorMessage)
					&& NXStringUtil.isNotNull(channelingUrl)) {
				ToyLog.d("channelingErrorMessage & channelingUrl not null");

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mActivity)
						.setTitle(localeManager.getString(R.string.alert))
						.setMessage(channelingErrorMessage)
						.setPositiveButton(
								localeManager
										.getString(R.string.npres_channeling_agree_btn),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(channelingUrl));
										// After opening the URL the whole account menu is
										// dismissed, unlike cancel, which only closes the alert.
										mActivity.startActivity(intent);
										onDismiss();
									}
								})
						.setNegativeButton(
								localeManager
										.getString(R.string.npres_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}

								});

				alertDialog.create().show();
			} else {
				ToyLog.d("channelingErrorMessage or channelingUrl is null");
				Toast.makeText(mActivity, result.errorText, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			ToyLog.d("exception e:" + e.toString());
			Toast.makeText(mActivity, result.errorText, Toast.LENGTH_SHORT)
					.show();
		}
		// Reached on every path, including the JSON failure, so the dialog accepts taps again.
		isProcessing = false;
	}

	private void loginSuccessAlertDialog(final NXToyResult result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Not cancelable, so the result reaches the listener only when the user presses confirm.
		builder.setCancelable(false);
		String yes = localeManager.getString(R.string.confirm);

		String desc = localeManager
				.getString(R.string.npres_account_menu_desc_login_success);
		builder.setMessage(desc);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 완료 버튼
				listener.onResult(result);
				onDismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

    private void resolveAlreadyLoginUser(){
		// The flag passed is false for a guest and true otherwise. The result comes back through
		// loginListener.
		if(npAccount.getLoginType() == NXToyLoginType.LoginTypeGuest.getValue()){
			npAccount.resolveAlreadyLoginedUser(mActivity, false, loginListener);
		}else{
			npAccount.resolveAlreadyLoginedUser(mActivity, true, loginListener);
		}
	}

    private NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
					// The recover and resolve branches leave isProcessing set: recovery clears it
					// in its own listener, and the resolve result loops back here.
					if (result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
						// The sign-in kept withdrawExpiresIn in the pending authentication info,
						// from which recoverUser goes on.
						recoverUser();

					} else if (result.errorCode ==NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()){
						resolveAlreadyLoginUser();
					} else if(result.errorCode == NXToyErrorCode.NEED_CHANNELING_AGREE.getCode()){
						showChannelingGuideAlert(result);
					} else if (result.errorCode == 0) {
						isProcessing = false;
						// Guests and a -1 login type report immediately and close without the
						// confirmation alert; others confirm first.
						if (loginType == NXToyLoginType.LoginTypeGuest.getValue()
								|| loginType == -1) {
							listener.onResult(result);
							onDismiss();
						} else {
							loginSuccessAlertDialog(result);
						}
					} else {
						isProcessing = false;
						String toastMsg = String.format(
								result.errorText + "(%d)", result.errorCode);
						Toast.makeText(mActivity, toastMsg,
								Toast.LENGTH_SHORT).show();
					}
                }
            });
        }
    };

}
