/*
 * Shows a full-screen dialog where the user picks a login method, and each button carries its
 * login type as a view tag. A click parses that tag, shows a loading dialog and asks NPAccount to
 * log in. loginListener then routes the result on the UI thread: success goes to resultListener
 * and closes the dialog, a pending withdrawal goes through recoverUser, an already-used account is
 * resolved, a channeling-agreement error opens an alert, and other errors show a toast.
 * onCreateDialog loads membershipList and the loading dialog, which onCreateView, onClick and
 * onBackPressed then rely on.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.view.NPLoginSelectView;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인 선택창 Dialog.
 */
public class NPLoginSelectDialog extends NPDialogFragment implements View.OnClickListener {
	public static final String TAG = "NPLoginSelectDialog";

	public static final String KEY_MEMBERSHIP_INFO = "useMembershipInfo";

	private NPLoginSelectView loginSelectView;
	private ArrayList<Integer> membershipList;

	private NPLoadingDialog progressDialog;

	/**
	 * Dispatches every login result on the UI thread. In the withdrawal and resolve branches the
	 * loading dialog stays up because another request continues the operation. The resolve call
	 * passes this same listener, so its result comes back through this dispatch.
	 */
	private NPListener loginListener = new NPListener() {
		@Override
		public void onResult(final NXToyResult result) {
			final Activity activity = getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Success replaces errorText and errorDetail with the localized success string
					// before forwarding. It relies on setResultListener having been called.
					if (result.errorCode == 0) {
						result.errorText = NXToyLocaleManager.getInstance().getString(R.string.npres_loginsuccess);
						result.errorDetail = NXToyLocaleManager.getInstance().getString(R.string.npres_loginsuccess);
						resultListener.onResult(result);
						progressDialog.dismiss();
						getDialog().dismiss();
					} else if(result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
						recoverUser();
					} else if(result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) {
						NPAccount account = NPAccount.getInstance(activity);
						account.resolveAlreadyLoginedUser(activity, loginListener);
					} else if(result.errorCode == NXToyErrorCode.NEED_CHANNELING_AGREE.getCode()){
						progressDialog.dismiss();
						showChannelingGuideAlert(result);
					} else {
						progressDialog.dismiss();
						// Error toast shows the text followed by the code, e.g. errorText
						// "Timeout" with code 5 gives "Timeout(5)".
						String toastMsg = String.format("%s(%d)", result.errorText, result.errorCode);
						Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	private NPListener resultListener;

	/**
	 * Round-trips the list through JSON with a Gson TypeToken to get an ArrayList<Integer>, the
	 * type putIntegerArrayList requires. The dialog theme is stored in the same argument bundle.
	 */
	public static NPLoginSelectDialog newInstance(List<Integer> useMembershipList) {
		String listStr = NXJsonUtil.toJsonString(useMembershipList);
		Type type = new TypeToken<ArrayList<Integer>>() {
		}.getType();
		ArrayList<Integer> memberships = NXJsonUtil.fromObject(listStr, type);

		NPLoginSelectDialog loginSelectDialog = new NPLoginSelectDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", R.style.ToyDialogTheme);
		bundle.putIntegerArrayList(KEY_MEMBERSHIP_INFO, memberships);
		loginSelectDialog.setArguments(bundle);

		return loginSelectDialog;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loginSelectView = (NPLoginSelectView) inflater.inflate(R.layout.np_login_select_view, container, false);

		loginSelectView.setMembershipList(membershipList);
		loginSelectView.setOnLoginButtonClickListener(this);
		// The close button goes through onBackPressed, so it reports the same cancel result and is
		// ignored while a login is running.
		loginSelectView.setOnCloseButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		return loginSelectView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ToyLog.d("NPLoginSelectDialog oncreateDialog");
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// Created here, so onClick and onBackPressed, which both read it, must not run before
		// onCreateDialog.
		progressDialog = new NPLoadingDialog(getActivity());

		Bundle args = this.getArguments();
		// Arguments come from newInstance; membershipList is handed to the view in onCreateView.
		membershipList = args.getIntegerArrayList(KEY_MEMBERSHIP_INFO);

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		// getDialog can be null when the fragment is not shown as a dialog; otherwise the window
		// is stretched to fill the screen.
		if (dialog != null) {
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public synchronized void onClick(View v) {
		// Together with synchronized, a visible loading dialog acts as the guard that drops a
		// second login tap.
		if (progressDialog.isShowing()) {
			ToyLog.d("Another Login operation is in progress..");
			return;
		}

		int loginType = -1;
		try {
			// A null or non-numeric tag ends in the catch (String.valueOf(null) gives "null"),
			// leaving -1, which falls to the default branch.
			loginType = Integer.parseInt(String.valueOf(v.getTag()));
		} catch (Exception e) {
			ToyLog.d("tag is not number type. exception:" + e.toString());
		}

		// Only the listed type codes start a login; any other value is only logged.
		switch (loginType) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 8:
			case 101:
			case 102:
			case 103:
			case 104:
			case 106:
			case 9998:
			case 9999:
				progressDialog.show();
				NPAccount account = NPAccount.getInstance(getActivity());
				account.login(getActivity(), loginType, loginListener);
				break;
			default:
				ToyLog.d("login type is invalid!! loginType:" + loginType);
		}
	}

	@Override
	public void onBackPressed() {
		// While the loading dialog shows, back is ignored entirely: no cancel result and no
		// dismissal.
		if (!progressDialog.isShowing()) {
			if (resultListener != null) {
				String cancelMessage = NXToyLocaleManager.getInstance().getString(R.string.npres_logincancel);
				// Cancel is reported as code 10006 with the localized cancel text and the Login
				// request tag.
				resultListener.onResult(new NXToyResult(10006, cancelMessage, cancelMessage, NXToyRequestTag.Login.getValue()));
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view's hidden state follows the fragment: shown on resume, hidden on pause.
		loginSelectView.setHidden(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		loginSelectView.setHidden(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loginSelectView.onConfigurationChanged(newConfig);
	}

	/**
	 * 로그인 결과를 받기 위한 리스너 등록
	 * <br>
	 * 로그인 요청전에 등록 해야 함
	 *
	 * @param resultListener 로그인 결과를 받을 리스너
	 */
	public void setResultListener(NPListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Runs while the loading dialog from onClick is still showing; recoverUserListener dismisses
	 * it.
	 */
	private void recoverUser() {
		NPAccount account = NPAccount.getInstance(getActivity());
		account.recoverUser(getActivity(), recoverUserListener);
	}

	private NPListener recoverUserListener = new NPListener() {
		@Override
		public void onResult(final NXToyResult result) {
			final Activity activity = getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The loading dialog is dismissed first on both outcomes. On success the
					// result gets the same success text as a normal login.
					progressDialog.dismiss();
					if (result.errorCode == 0) {
						result.errorText = NXToyLocaleManager.getInstance().getString(R.string.npres_loginsuccess);
						result.errorDetail = NXToyLocaleManager.getInstance().getString(R.string.npres_loginsuccess);
						resultListener.onResult(result);
						dismiss();
					} else {
						String toastMsg = String.format("%s(%d)", result.errorText, result.errorCode);
						Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	};

	private void showChannelingGuideAlert(NXToyResult result) {
		final Activity activity = getActivity();
		try {
			// errorDetail must be JSON with channelingErrorMessage and channelingUrl. A missing
			// key makes getString throw, which ends in the errorText toast.
			JSONObject jsonObject = new JSONObject(result.errorDetail);
			String channelingErrorMessage = jsonObject.getString("channelingErrorMessage");
			final String channelingUrl = jsonObject.getString("channelingUrl");

			NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
			if(NXStringUtil.isNotNull(channelingErrorMessage) && NXStringUtil.isNotNull(channelingUrl)) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity).setTitle(localeManager.getString(R.string.alert))
						.setMessage(channelingErrorMessage)
						.setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new DialogInterface.OnClickListener() {
							// Opens the channeling URL with ACTION_VIEW. The login select dialog
							// stays open behind it.
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(channelingUrl));
								startActivity(intent);
							}
						}).setNegativeButton(localeManager.getString(R.string.npres_cancel), new DialogInterface.OnClickListener() {

							// Cancel only closes the alert, and the user can pick another login
							// method.
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}

						});

				alertDialog.create().show();
			}else{
				Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
		}
	}
}
