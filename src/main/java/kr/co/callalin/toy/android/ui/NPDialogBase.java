/*
 * Base dialog fragment for account screens. It builds its dialog only when created fresh on a live
 * activity, hands view creation to subclasses through createView(), and calls activityCreated() as
 * a hook once the host activity exists. onCreateDialog also keeps the application context and a
 * loading dialog that the progress helpers reuse. Dismissal goes to an optional delegate and
 * otherwise falls back to dismissAllowingStateLoss.
 */
package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXPDialogFragment;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;

public abstract class NPDialogBase extends NXPDialogFragment {

	public static final String TAG = "NPDialogBase";
	protected Context applicationContext;
	/**
	 * This field stays null until onCreateDialog builds it, and it stays null on the early-return
	 * path too.
	 */
	protected NPLoadingDialog progressDialog;
	private NPDialogDismissDelegate dismissDelegate;

	public void setDismissDelegate(NPDialogDismissDelegate dismissDelegate) {
		this.dismissDelegate = dismissDelegate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ToyLog.dd("onCreateDialog(). saved Instance State : " + savedInstanceState + ", child class : " + this);

		// When the fragment is restored from saved state, or the activity is null, finishing or
		// destroyed, no dialog is built. setShowsDialog(false) stops the fragment from showing
		// one. onCreateView and onActivityCreated check getDialog() for null and return or
		// dismiss.
		if (savedInstanceState != null || isNotRunningActivity()) {
			setShowsDialog(false);
			return null;
		}

		final Activity activity = getActivity();
		applicationContext = activity.getApplicationContext();
		// The loading dialog is tied to the activity rather than the application context.
		progressDialog = new NPLoadingDialog(activity);

		NPAccount.getInstance(activity);

		// 상속 클래스에 대화상자 theme를 지정하기 위해 getTheme() 호출하기
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();

		// If the window is null, the dialog is returned without the hardware acceleration flag.
		if (window == null) {
			return dialog;
		}
		// 하드웨어 가속 flag 적용
		window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ToyLog.d("onCreateView(). saved Instance State : " + savedInstanceState + ", child class : " + this);

		// This pairs with the early return in onCreateDialog: with no dialog, no view is inflated
		// and createView() is never called.
		if (getDialog() == null) {
			return null;
		}

		return createView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a dialog, the fragment removes itself here, so activityCreated() runs only for a
		// dialog that was actually built.
		if (getDialog() == null) {
			dismiss();
			return;
		}

		activityCreated();
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();

		if (dialog != null) {
			// The window is stretched to fill the screen on every start, overriding the dialog's
			// default size.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// The activity may have started finishing between creation and start; in that case the
		// dialog closes right away.
		if (dialog != null && isNotRunningActivity()) {
			dialog.dismiss();
		}
	}

	protected void showProgressDialog() {
		// Calls made before onCreateDialog, or after its early return, only log and do nothing.
		if (progressDialog == null) {
			ToyLog.d("progressDialog is null.");
			return;
		}

		// The isShowing check keeps repeated calls from showing the dialog again.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog == null) {
			ToyLog.d("progressDialog is null.");
			return;
		}

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected boolean isShowingProgressDialog() {
		// A loading dialog that was never built counts as not showing.
		if(null == progressDialog) {
			return false;
		}
		return progressDialog.isShowing();
	}

	protected void activityCreated() {
		 // 화면이 만들어졌을 때 할 일이 있을 경우 구현
	 }

	protected Handler getMainHandler() {
		return NXActivityUtil.getMainHandler();
	}

	protected void runOnUiThread(Runnable action) {
		NXActivityUtil.runOnUiThread(action);
	}

	/**
	 * 현재 Activity가 사용할 수 없는 상태인지 확인한다.
	 *
	 * @return 컨텍스트가 null이거나 activity가 파괴 중 또는 이미 파괴되었을 때에 true, 그 외의 경우에는 false
	 */
	protected boolean isNotRunningActivity() {
		final Activity activity = getActivity();

		if (activity == null) {
			return true;
		}

		// Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices can
		// check only isFinishing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return activity.isFinishing() || activity.isDestroyed();
		}
		// API 17 미만 버전 지원
		return activity.isFinishing();
	}

	/**
	 * 현재 Activity가 사용 가능한 상태인지 확인한다.
	 *
	 * @return isNotRunningActivity()의 역
	 */
	protected boolean isRunningActivity() {
		return !isNotRunningActivity();
	}

	/**
	 * 현재 Activity의 full screen 정보에 따라 토이 다이얼로그의 기본 테마 값을 반환한다.
	 *
	 * @return full screen 테마 또는 일반 테마
	 */
	public static int getToyDefaultTheme(Activity context) {
		// The flags are masked with FLAG_FULLSCREEN. For example, an activity window whose flags
		// include FLAG_FULLSCREEN gets ToyDialogThemeFullScreen, and any other window gets
		// ToyDialogTheme.
		if ((context.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return R.style.ToyDialogThemeFullScreen;
		} else {
			return R.style.ToyDialogTheme;
		}
	}

	public abstract View createView();

	@Override
	public void dismiss() {
		// A set delegate fully replaces the default dismissal, so the fragment is dismissed only
		// if the delegate does so itself. The fallback allows state loss, which avoids the
		// exception that plain dismiss throws after the state is saved.
		if (dismissDelegate != null) {
			dismissDelegate.dismiss();
		} else {
			super.dismissAllowingStateLoss();
		}
	}

	public interface NPDialogDismissDelegate {
		void dismiss();
	}
}
