/*
 * Shows the signed-in account menu for switching to another account and runs the sign-in that
 * follows. createView binds this state to the dialog, captures its activity and result listener,
 * inflates the change view and sets up its title image, terms links, membership list and
 * login-history button. Tapping an account button calls changeAccount, which shows the loader and
 * asks NXToyAuthManager to change account with loginListener. That listener hides the loader and,
 * on the UI thread, passes success on through handleSignInResult, sometimes after a confirmation
 * alert, or sends failures to handleSignInError. Some failures retry through
 * signInWithPendingAuthenticationInfo, which reports back to the same listener.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuChangeView;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 *
 *      로그인상태의 옵션 화면
 *      - 다른계정으로 시작하기
 */

public class NXPAccountMenuChangeState implements NXPAccountMenuState {
    /**
     * Set in createView; the handlers below rely on createView having run first.
     */
    private NXPAccountMenuDialog accountMenuDialog;
    private Activity activity;
    private NPListener listener;
    /**
     * Shown before each auth call and dismissed at the start of loginListener, so each request
     * shows and hides it once.
     */
    private NPLoadingDialog loadingDialog;
    private NXPAccountMenuChangeView changeView;
    private NXToyLocaleManager localeManager;
    /**
     * Shared callback for changeAccount and signInWithPendingAuthenticationInfo, so pending-info
     * retries come back through here.
     */
    private final NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult toyResult) {
            loadingDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (toyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyLoginResult nxToyLoginResult = (NXToyLoginResult) toyResult;
                        // When the activity is null, finishing or destroyed, no alert is attempted
                        // and the result goes straight to the caller.
                        if (!isActivityAvailable(activity)) {
                            handleSignInResult(nxToyLoginResult);
                        } else if (nxToyLoginResult.result.loginResultType == 2) {
                            showAccountChangeAlertDialog(nxToyLoginResult);
                        } else {
                            handleSignInResult(nxToyLoginResult);
                        }
                    } else {
                        // With the ban dialog option on, a banned-user result stops here: the
                        // caller's listener is not called and this code does not dismiss the menu.
                        if (toyResult.errorCode == NXToyErrorCode.AUTH_BANNED_USER.getCode() && NXToyCommonPreferenceController.getInstance().useBanDialog()) {
                            return;
                        }

                        handleSignInError(activity, toyResult);
                    }
                }
            });
        }
    };

    private void handleSignInError(final Activity activity, NXToyResult toyResult) {
        // Four codes retry sign-in with the pending authentication info and show the loader again;
        // NEED_CHANNELING_AGREE shows an alert; any other code shows a short toast.
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)) {
            case WITHDRAWAL_PROCESSING_BY_THE_USER: {
                signInWithPendingAuthenticationInfo(activity);
            }
            break;
            case USING_NPSN_USER_NEED_RESOLVE: {
                signInWithPendingAuthenticationInfo(activity);
            }
            break;
            case NEED_AUTH:
                signInWithPendingAuthenticationInfo(activity);
                break;
            case INACTIVE_ACCOUNT:
                signInWithPendingAuthenticationInfo(activity);
                break;
            case NEED_CHANNELING_AGREE:
                showErrorPopup(toyResult);
                break;
            default: {
                // The code is formatted into the text, e.g. errorText "Failed" and code 5 give
                // "Failed(5)". The errorText is passed as an argument, not as part of the pattern.
                String errString = "%s(%d)";
                String errMessage = String.format(errString, toyResult.errorText, toyResult.errorCode);
                NXToastUtil.show(activity.getApplicationContext(), errMessage, Toast.LENGTH_SHORT);
            }
            break;
        }
    }

    private View.OnClickListener onLinkButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag holds the link's display text; a null tag ends the click with nothing
            // opened.
            String description = (String)v.getTag();

            if (NXStringUtil.isNull(description)) return;

            String url = "";

            // Text equal to the localized terms-of-use label opens the terms URL; any other
            // non-null text opens the privacy policy URL.
            if (description.equals(localeManager.getString(R.string.npres_auth_arena_terms_of_use_link))) {
                url = NXPArenaUtil.getTermURL();
            } else {
                url = NXPArenaUtil.getPolicyURL();
            }

            NXPWebInfo info = new NXPWebInfo(url);
            info.setFullScreen(true);

            NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity, info, null);
        }
    };

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {
        accountMenuDialog = dialog;
        // The activity is captured on each view build, so changeAccount and the alerts use the
        // activity from the latest createView.
        activity = accountMenuDialog.getActivity();
        this.listener = accountMenuDialog.getToyResultListener();
        // 이전 로그인 타입 설정
        int loginType = NXToySessionManager.getInstance().getSession().getType();

        // 로그인 로딩 바 사용
        this.loadingDialog = new NPLoadingDialog(activity);

        Context context = activity.getApplicationContext();

        localeManager = NXToyLocaleManager.getInstance(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the dialog installs the returned view as its content.
        changeView = (NXPAccountMenuChangeView) inflater.inflate(R.layout.nxp_account_menu_change, null);

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        boolean showGamemasterButton = preferenceController.useTPA();
        boolean hasNexonCIKey = NPOptionManager.getInstance().getOptions().useNexonCI();
        // The title image is shown when any one of the three options holds; otherwise it keeps the
        // layout's own visibility.
        if (preferenceController.isAvailableGbKrpcEnvironment() || showGamemasterButton || hasNexonCIKey) {
            changeView.setTitleImageVisibility(View.VISIBLE);
        }


        if (preferenceController.isAvailableGbArenaEnvironment()) {   //아레나 게임빌드인 경우
            // Only Arena builds get the terms and privacy links; changeView is already set here,
            // so setTermsAndPrivacyPolicy does not return early.
            setTermsAndPrivacyPolicy();
        }

        // 멤버십
        ArrayList<Integer> memberList = accountMenuDialog.getArguments().getIntegerArrayList(NXPAccountMenuDialog.KEY_MEMBERSHIP);
        // 로그인 타입
        changeView.setAccountDescription(loginType);
        //멤버쉽 정보 데이터
        changeView.setMembershipList(memberList);
        // 멤버십 정보 설정
        changeView.updateMembershipUI(activity);
        // 버튼 클릭 리스너
        changeView.setOnClickListener(v -> {
            // Back returns to the initial state; every other button is treated as an account
            // button whose tag carries the login type.
            int viewId = v.getId();
            if (viewId == R.id.backBtn) {
                onBackButtonPressed(dialog);
            } else {
                changeAccount(v.getTag());
            }
        });

        if(NXPApplicationConfigManager.getInstance().isDisplayLoginHistoryButtonOnRight()) {
            changeView.setLoginHistoryButtonToRight();
        }

        changeView.setLoginHistoryButtonText(localeManager.getString(R.string.npres_login_history));
        changeView.setLoginHistoryClickListener(v -> {
            // Opens the login history dialog over the same activity and leaves this menu in place.
            NXPLoginHistoryDialog
                    .newInstance(activity)
                    .showDialog(activity, "NPDialogBase");
        });

        return changeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        // Must come after createView, since changeView is null until then.
        changeView.setCloseButtonClickListener(listener);

    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        // 초기화면으로 이동
        dialog.changeState(new NXPAccountMenuInitialState());
    }

    //*******************************
    /* 에러팝업
    /*******************************/
    private void showErrorPopup(NXToyResult toyResult) {
        // For example, errorText "Denied" and code 7 give "Denied (7)", with a space before the
        // parenthesis, unlike the toast format.
        String message = toyResult.errorText + " (" + toyResult.errorCode + ")";
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(localeManager.getString(R.string.confirm), null);
        builder.create().show();
    }

    //*******************************
    /* 계정전환 완료 alertDialog
     *******************************/
    private void showAccountChangeAlertDialog(final NXToyResult toyResult) {
        final String confirmString = localeManager.getString(R.string.confirm);
        // Both confirming and cancelling the alert pass the same result on, so the caller gets it
        // either way.
        new NXPAlertDialog.Builder(activity)
                .setMessage(localeManager.getString(R.string.npres_account_menu_desc_login_success))
                .setPositiveButton(confirmString, v -> handleSignInResult(toyResult))
                .setOnCancelListener((listener) -> handleSignInResult(toyResult))
                .create()
                .show();
    }

    //**********************************************************
  /* handle result
  //**********************************************************/
    private void handleSignInResult(NXToyResult toyResult) {
        // The caller is notified before the dialog is dismissed.
        listener.onResult(toyResult);
        accountMenuDialog.dismiss();
    }

    private void signInWithPendingAuthenticationInfo(Activity activity) {
        // The loader is shown again here and is dismissed when loginListener receives the retry's
        // result.
        loadingDialog.show();
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, loginListener);
    }

    //*******************************
     /* 계정 전환
     *******************************/
    private void changeAccount(Object tag) {
        // A null tag or activity is logged and returns before the loader is shown, so no request
        // is made.
        if (tag == null) {
            ToyLog.e("loginType Tag is null");
            return;
        }
        if (activity == null) {
            ToyLog.e("activity is null");
            return;
        }

        loadingDialog.show();

        // The tag must be an Integer; any other type throws ClassCastException here, after the
        // loader is shown.
        int loginType = (Integer) tag;

        NXToyAuthManager.getInstance().changeAccount(activity, loginType, loginListener);
    }


    private boolean isActivityAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }

        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isFinishing() && !activity.isDestroyed();
        } else {
            return !activity.isFinishing();
        }
    }

    public void setTermsAndPrivacyPolicy() {
        // Does nothing until createView has built changeView.
        if(changeView == null) return;
        changeView.setTermsAndPrivacyPolicy(onLinkButtonClickListener);
    }




    public void onConfigurationChanged(Context context) {
        // Rebuilds the membership UI for the new configuration; changeView must already exist.
        changeView.updateMembershipUI(context);
    }
}
