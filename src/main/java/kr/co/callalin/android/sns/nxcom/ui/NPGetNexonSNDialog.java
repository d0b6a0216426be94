/*
 * Shows a sign-in provider picker and turns the chosen sign-in into a Nexon serial-number result
 * for a registered listener. A button click arrives in onClick as a numeric tag. It goes to a web
 * or OAuth path only when native TPA is off and the type is not NXCom. Otherwise it goes to a
 * native sign-in path, which logs the current provider out first when the chosen type differs from
 * the current login type. Every path ends in a server request: by TPA token, by NXCom id and
 * password, or by membership id. An inactive-account answer opens a reactivation prompt that
 * retries the same request after it succeeds. The listener gets onSuccess just before the dialog
 * dismisses, and onFailure only when the user backs out. Other errors show as toasts or alert
 * dialogs, and a progress dialog wraps each asynchronous step.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NXPOAuthManager;
import kr.co.callalin.android.sns.NXPOAuthProvider;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginSelectView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * Implements the login-select click callback, so each provider button in the view calls onClick
 * with its tag.
 */
public class NPGetNexonSNDialog extends NPDialogBase implements NXPLoginSelectView.NXPLoginButtonClickListener {

    public static final String TAG = "NPGetNexonSNDialog";
    /**
     * Argument key read by getCurrentLoginType, compared with the chosen type to decide whether to
     * log out before a native sign-in.
     */
    public static final String KEY_CURRENT_LOGIN_TYPE = "current_login_type";
    /**
     * Argument key read by useNative; when absent the native path is assumed.
     */
    public static final String KEY_USE_NATIVE_TPA = "use_native_tpa";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_SESSION = "session";
    public static final String KEY_TPATOKEN = "token";
    public static final String KEY_TPASTATE = "state";

    /**
     * Stays null until setResultListener is called; when null, success results are dropped but the
     * dialog still dismisses.
     */
    private NXPGetNexonSNListener resultListener = null;


    /**
     * Opens the login history dialog over the same activity when the history button is tapped.
     */
    private final View.OnClickListener loginHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NXPLoginHistoryDialog
                    .newInstance(getActivity())
                    .showDialog(getActivity(), "NPDialogBase");
        }
    };


    /**
     * Packs every setting into the fragment arguments, which createView, useNative and
     * getCurrentLoginType read back later; the theme goes under the framework-style
     * "android:theme" key.
     */
    public static NPGetNexonSNDialog newInstance(Activity activity, String title, String descriptionText, boolean useNativeTPA, int currentLoginType) {
        NPGetNexonSNDialog dialog = new NPGetNexonSNDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putBoolean(KEY_USE_NATIVE_TPA, useNativeTPA);
        args.putInt(KEY_CURRENT_LOGIN_TYPE, currentLoginType);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESCRIPTION, descriptionText);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView() {

        // Inflated with the application context and no parent, then filled and returned as this
        // dialog's content view.
        NXPLoginSelectView view = (NXPLoginSelectView) View.inflate(applicationContext, R.layout.nxp_login_select_view, null);
        //TPA 여부에 따라 TPA 기준으로 뷰 생성
        ToyLog.it(NXToyIntegrationTestCode.UseTPA, "CreateView with TPA.");

//        메시지 처리
        NXToyLocaleManager toyLocaleManager = getLocaleManager();
        final Bundle args = getArguments();

        // A null or empty title falls back to the localized login string; the description below
        // follows the same rule.
        String title = args.getString(KEY_TITLE, null);
        if (NXStringUtil.isNullOrEmpty(title)) {
            title = toyLocaleManager.getString(R.string.nplogin_login);
        }
        view.setTitleText(title);

        String description = args.getString(KEY_DESCRIPTION, null);
        if (NXStringUtil.isNullOrEmpty(description)) {
            description = toyLocaleManager.getString(R.string.np_login_guide_msg);
        }
        view.setDescriptionText(description);

        // Offers the five login types from getMembershipList; onClick later parses the clicked
        // button's tag as one of these int values.
        view.setMembershipList(getMembershipList());
        view.updateMembershipUI(getActivity());

        view.setOnLoginButtonClickListener(this);
        view.setOnCloseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the X button goes through onBackPressed, so it reports the same
                // user-canceled failure as the back key.
                onBackPressed();
            }
        });

        if (NXPApplicationConfigManager.getInstance().isDisplayLoginHistoryButtonOnRight()) {
            view.setLoginHistoryButtonToRight();
        }

        String loginHistoryButtonText = toyLocaleManager.getString(R.string.npres_login_history);
        view.setLoginHistoryButtonText(loginHistoryButtonText);
        view.setOnHistoryRequestClickListener(loginHistoryClickListener);

        return view;
    }

    /**
     * Returns true when the argument is missing, which sends every provider through
     * getNexonSNFromNative.
     */
    private boolean useNative() {
        return getArguments().getBoolean(KEY_USE_NATIVE_TPA, true);
    }

    private int getCurrentLoginType() {
        // Falls back to the not-logged-in type value when no current login type was passed.
        return getArguments().getInt(KEY_CURRENT_LOGIN_TYPE, NXToyLoginType.LoginTypeNotLogined.getValue());
    }

    @Override
    public void onBackPressed() {

        // Back presses are ignored while a progress dialog is up, so a pending request cannot be
        // abandoned with the dialog gone.
        if (isShowingProgressDialog()) {
            return;
        }

        // Reports LOGIN_USER_CANCELED to the listener before the base class closes the dialog.
        if (resultListener != null) {
            resultListener.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
        }

        super.onBackPressed();
    }

    public void setResultListener(NXPGetNexonSNListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The auth plugin supplies the service name. If an OAuth provider is registered for the type,
     * its authorization result goes to requestNexonSNWithAuthInfo. Otherwise a web TPA dialog
     * returns a token and state for requestNexonSNWithToken. Failures here only toast, and this
     * dialog stays open.
     */
    private void getNexonSNFromWeb(final int loginType) {
        // 로그인 유형으로 검색하기. 유형값은 toylogintype에 있음..
        NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
        // With no plugin for the type, nothing happens beyond the error log.
        if (authPlugin == null) {
            ToyLog.e("authPlugin is null. loginType:" + loginType);
            return;
        }

        // 여기서 로그인한다...
        String serviceName = authPlugin.getServiceName();
        ToyLog.dd("Login TPA : " + serviceName);

        NXPOAuthProvider provider = NXPOAuthManager.getInstance().getProvider(loginType);
        if (provider != null) {
            // The progress dialog is dismissed in both OAuth callbacks, so it never outlives the
            // authorization request.
            showProgressDialog();
            provider.performAuthorizationRequest(getActivity(), new NXPOAuthProvider.OAuthResultListener() {
                @Override
                public void onSuccess(NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                    dismissProgressDialog();
                    requestNexonSNWithAuthInfo(nxpProviderAuthenticationInfo);
                }

                @Override
                public void onFailure(String errorMessage) {
                    dismissProgressDialog();
                    NXToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT);
                }
            });
        } else {
            NXPNXComLoginByTPADialog loginByTPADialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), serviceName);
            loginByTPADialog.setResultListener(new NXPNXComLoginByTPADialog.WebTPACallback() {
                @Override
                public void onSuccess(String token, String state) {
                    requestNexonSNWithToken(token, state);
                }

                @Override
                public void onFailure(String errorMessage) {
                    NXToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT);
                }
            });
            // Closing the web dialog without a result shows the localized cancel text followed by
            // the canceled code in parentheses.
            loginByTPADialog.setCloseListener(new NXPNXComLoginByTPADialog.WebTPACloseCallback() {
                @Override
                public void onClose() {
                    int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                    String message = getLocaleManager().getString(R.string.npres_logincancel);
                    NXToastUtil.show(applicationContext, message + "(" + errorCode + ")" , Toast.LENGTH_SHORT);
                }
            });
            loginByTPADialog.showDialog(getActivity(), "NPDialogBase");
        }
    }

    /**
     * Starts a native sign-in for the chosen type through its auth plugin.
     */
    private void getNexonSNFromNative(int loginType) {
        // 로그인 유형으로 검색하기. 유형값은 toylogintype에 있음..
        final NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);

        if (authPlugin == null) {
            ToyLog.d("authPlugin is null!! loginType:" + loginType);
            return;
        }

//        사용중인 currentLoginType 과 요청된 loginType 이 다를경우 로그아웃 처리 후 로그인 진행.
        if (getCurrentLoginType() != loginType) {
            authPlugin.logout(getActivity(), new NPAuthListener() {
                @Override
                public void onResult(int errorCode, String message, Bundle data) {
                    getNexonSNWithProvider(authPlugin);
                }
            });
        } else {
            getNexonSNWithProvider(authPlugin);
        }

    }

    private void getNexonSNWithProvider(final NPAuthPlugin authPlugin) {

        // Only plugins implementing NXPSignIn can sign in here; any other plugin is logged and
        // ignored with no user feedback.
        if (!(authPlugin instanceof NXPSignIn)) {
            ToyLog.e("Can not support type. serviceName:" + authPlugin.getServiceName());
            return;
        }

        showProgressDialog();

        // The progress dialog shown above is dismissed in both branches of this listener.
        final NXPProviderAuthenticationListener nxpProviderAuthenticationListener = new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                dismissProgressDialog();
                requestNexonSNWithAuthInfo(nxpProviderAuthenticationInfo);
            }

            @Override
            public void onFailure(NXPAuthError nxpAuthError) {
                dismissProgressDialog();

                // For an inactive account, the error's dataSet must hold npSN as a Long, memberId,
                // memberType as an Integer and the provider auth info. A missing key or wrong type
                // throws during the casts or unboxing and lands in the catch as an internal-logic
                // toast. After reactivation, the request uses the auth info taken from dataSet.
                if (nxpAuthError.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    try {
                        long npSN = (long) nxpAuthError.dataSet.get("npSN");
                        String memberId = (String) nxpAuthError.dataSet.get("memberId");
                        int memberType = (int) nxpAuthError.dataSet.get("memberType");
                        final NXPProviderAuthenticationInfo authenticationInfo = (NXPProviderAuthenticationInfo) nxpAuthError.dataSet.get("NXPProviderAuthenticationInfo");
                        reactivateAccount(memberId, npSN, memberType, new ReactivateAccountCallback() {
                            @Override
                            public void onComplete() {
                                requestNexonSNWithAuthInfo(authenticationInfo);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    } catch (Exception e) {
                        showSignInErrorMessageUsingToast(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode : 1205), message is : " + e.getMessage());
                    }
                } else {
                    // Any other sign-in error goes through showSignInErrorMessageUsingToast, which
                    // rewrites provider-specific cancel codes.
                    showSignInErrorMessageUsingToast(nxpAuthError.errorCode, nxpAuthError.errorDetail);
                }
            }
        };

        Activity activity = getActivity();

        // Only for the NXCom provider, the host activity's intent (created if absent) gets
        // NXPSupportSignUp set to false before signIn. The change stays on that activity's intent
        // afterwards.
        if (authPlugin.getProviderCode() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            Intent intentFromActivity = activity.getIntent();
            if (intentFromActivity == null) {
                intentFromActivity = new Intent();
            }
            intentFromActivity.putExtra("NXPSupportSignUp", false);
            activity.setIntent(intentFromActivity);
        }

        ((NXPSignIn) authPlugin).signIn(activity, nxpProviderAuthenticationListener);

    }

    /**
     * Maps the Google, Facebook, NaverChn and Apple cancel codes to LOGIN_USER_CANCELED with the
     * localized cancel text. For example, a Google cancel is shown as "<cancel
     * text>(<LOGIN_USER_CANCELED code>)". Other codes keep their own message and code in the same
     * format.
     */
    private void showSignInErrorMessageUsingToast(int errorCode, String message) {

        ToyLog.d("original errorCode:" + errorCode + " , message:" + message);

        if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode()
                || errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode()
                || errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode()
                || errorCode == NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()) {
            errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            message = getLocaleManager().getString(R.string.npres_logincancel);
        }

        NXToastUtil.show(applicationContext, message + "(" + errorCode + ")" , Toast.LENGTH_SHORT);
    }

    private NXToyLocaleManager getLocaleManager() {
        return NXToyLocaleManager.getInstance(applicationContext);
    }


    /**
     * Web TPA path. It posts the token and state, and on a non-success code shows an alert and
     * keeps the dialog open so the user can pick again.
     */
    private void requestNexonSNWithToken(String token, String state) {
        showProgressDialog();

        NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(token, state);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.dd("nxtoyNexonsnResult:" + result);

                dismissProgressDialog();

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(result.errorText);
                    return;
                }

                if (resultListener != null) {
                    // The cast is made only after the success check. nexonSNString is then rebuilt
                    // from the long, e.g. 12345 becomes "12345".
                    NXToyNexonSNResult nxtoyNexonsnResult = (NXToyNexonSNResult) result;
                    nxtoyNexonsnResult.result.nexonSNString = Long.toString(nxtoyNexonsnResult.result.nexonSN);
                    // The token path has no provider auth info, so the listener always gets null
                    // as the second argument here.
                    resultListener.onSuccess(nxtoyNexonsnResult, null);
                }

                dismiss();
            }
        });
    }

    /**
     * Chooses the id and password request for NXCom auth info and the membership-id request for
     * all other types. The shared callback below handles the three outcomes: inactive, success and
     * error.
     */
    private void requestNexonSNWithAuthInfo(final NXPProviderAuthenticationInfo authInfo) {
        showProgressDialog();

        GetNexonSNCallback getNexonSNCallback = new GetNexonSNCallback() {
            @Override
            public void onComplete(NXToyNexonSNResult nxtoyNexonsnResult) {
                dismissProgressDialog();

                // An inactive account prompts for reactivation, then repeats this whole method
                // with the same authInfo, so a second inactive answer would prompt again.
                if (nxtoyNexonsnResult.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    NXToyNexonSNResult.ResultSet data = nxtoyNexonsnResult.result;
                    reactivateAccount(data.memberId, data.npSN, data.memberType, new ReactivateAccountCallback() {
                        @Override
                        public void onComplete() {
                            requestNexonSNWithAuthInfo(authInfo);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else if (nxtoyNexonsnResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    if (resultListener != null) {
                        // The listener gets the provider auth info only when native TPA is in use
                        // (the default); on the web path it gets null.
                        NXPProviderAuthenticationInfo result = useNative() ? authInfo : null;
                        resultListener.onSuccess(nxtoyNexonsnResult, result);
                    }

                    dismiss();
                } else {
                    // On an error, the password characters are cleared before the alert. The
                    // success path keeps them because authInfo may be handed to the listener.
                    authInfo.clearPasswordChars();

                    showAlertMessage(nxtoyNexonsnResult.errorText);
                }

            }
        };
        if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNByNexonAuthInfo(authInfo, getNexonSNCallback);
        } else {
            getNexonSNByMembershipInfo(authInfo, getNexonSNCallback);
        }
    }

    /**
     * Asks the user to confirm reactivation. Cancel and a dismissal by cancel both show the cancel
     * alert and call onFailure. Confirm posts the reactivation request, then either toasts success
     * and calls onComplete, or shows the server text and calls onFailure.
     */
    private void reactivateAccount(final String memberId, final long npSN, final int memberType, final ReactivateAccountCallback callback) {
        Activity activity = getActivity();
        // A detached fragment cannot show a dialog, so the failure callback runs at once.
        if (activity == null) {
            callback.onFailure();
            return;
        }
        final NXToyLocaleManager localeManager = getLocaleManager();
        final NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder.setEnabledAutoSizeButtonText(true)
                .setMessage(localeManager.getString(R.string.npres_reactivate_account_dialog_description))
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
                        callback.onFailure();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
                        callback.onFailure();
                    }
                })
                .setPositiveButton(localeManager.getString(R.string.npres_reactivate_account_dialog_positive_button_text), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        showProgressDialog();
                        NXPReactivateAccountRequest request = new NXPReactivateAccountRequest(memberId, npSN, memberType);
                        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult result) {
                                dismissProgressDialog();
                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    NXToastUtil.show(applicationContext, getLocaleManager().getString(R.string.npres_reactivate_account_success_text), Toast.LENGTH_SHORT);
                                    callback.onComplete();
                                } else {
                                    showAlertMessage(result.errorText);
                                    callback.onFailure();
                                }
                            }
                        });
                    }
                });

        // Showing the dialog is posted to the UI thread, so this method can be reached from any
        // request callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * NXCom id and password lookup. A null or empty password produces a local
     * TOY_SDK_INTERNAL_LOGIC_ERROR result with no network call. The callback treats it as a
     * generic error and alerts "password is empty".
     */
    private void getNexonSNByNexonAuthInfo(NXPProviderAuthenticationInfo authInfo, final GetNexonSNCallback callback) {

        char[] password = authInfo.getPasswordChars();
        if (NXCharUtil.isNullOrEmpty(password)) {
            callback.onComplete(new NXToyNexonSNResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "password is empty"));
            return;
        }
        NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(authInfo.getId(), password);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Unlike the token path, the cast and the nexonSNString fill run before any error
                // check, whatever errorCode the result carries.
                NXToyNexonSNResult nxtoyNexonsnResult = (NXToyNexonSNResult) result;
                nxtoyNexonsnResult.result.nexonSNString = String.valueOf(nxtoyNexonsnResult.result.nexonSN);
                callback.onComplete(nxtoyNexonsnResult);
            }
        });
    }

    /**
     * Membership-id lookup used for all non-NXCom types. It sends the type, the id and the
     * Facebook business token, and converts the response to the common result shape.
     */
    private void getNexonSNByMembershipInfo(NXPProviderAuthenticationInfo authInfo, final GetNexonSNCallback callback) {

        String password = null;
        // Only Naver sign-ins send a password, turned from chars into a String; every other type
        // sends null.
        if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNaver.getValue()) {
            char[] passwordChars = authInfo.getPasswordChars();
            if (passwordChars != null) {
                password = new String(passwordChars);
            }
        }

        NXToyGetNexonSNByMembershipIdRequest request = new NXToyGetNexonSNByMembershipIdRequest(
                authInfo.getLoginType(), authInfo.getId(), authInfo.getFbBizToken(), password);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("getNexonSNResult:" + result);

                NXToyGetNexonSNByMembershipIdResult getNexonSNByMembershipIdResult = (NXToyGetNexonSNByMembershipIdResult) result;
                NXToyNexonSNResult nxtoyNexonsnResult = convertToNexonSNResult(getNexonSNByMembershipIdResult);
                callback.onComplete(nxtoyNexonsnResult);
            }
        });

    }

    /**
     * Copies the membership response into an NXToyNexonSNResult. This response carries nexonSN as
     * a string, so it goes to nexonSNString and is parsed into the long field. For example "1001"
     * gives 1001L; an unparsable value is only logged, and the long keeps whatever the new result
     * started with.
     */
    private NXToyNexonSNResult convertToNexonSNResult(NXToyGetNexonSNByMembershipIdResult result) {
        NXToyNexonSNResult nxtoyNexonsnResult = new NXToyNexonSNResult();
        nxtoyNexonsnResult.errorCode = result.errorCode;
        nxtoyNexonsnResult.errorText = result.errorText;
        nxtoyNexonsnResult.errorDetail = result.errorDetail;
        nxtoyNexonsnResult.result.memSNUuid = result.result.memSNUuid;
        nxtoyNexonsnResult.result.nexonSNString = result.result.nexonSN;
        nxtoyNexonsnResult.result.npSN = result.result.npSN;
        nxtoyNexonsnResult.result.memberId = result.result.memberId;
        nxtoyNexonsnResult.result.memberType = result.result.memberType;
        try {
            nxtoyNexonsnResult.result.nexonSN = Long.parseLong(nxtoyNexonsnResult.result.nexonSNString);
        } catch (NumberFormatException e) {
            ToyLog.d("numberFormatException e:" + e);
        }


        return nxtoyNexonsnResult;
    }

    /**
     * Does nothing once the fragment is detached. Otherwise it shows a one-button alert with the
     * localized confirm text and no click handling.
     */
    private void showAlertMessage(final String message) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String confirmText = getLocaleManager().getString(R.string.confirm);
        (new NXPAlertDialog.Builder(activity)).setMessage(message).setPositiveButton(confirmText, null).show();
    }

    /**
     * onSuccess carries the serial-number result plus the provider auth info, which is null on the
     * token path or when native TPA is off. In this class onFailure is sent only on back or close.
     */
    public interface NXPGetNexonSNListener {
        void onSuccess(NXToyNexonSNResult result, NXPProviderAuthenticationInfo providerAuthInfo);
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Outcome of the reactivation prompt; onComplete fires only after the server confirms
     * reactivation.
     */
    private interface ReactivateAccountCallback {
        void onComplete();
        void onFailure();
    }

    /**
     * Lets both lookup routes hand a uniform NXToyNexonSNResult, local errors included, to
     * requestNexonSNWithAuthInfo.
     */
    private interface GetNexonSNCallback {
        void onComplete(NXToyNexonSNResult nxtoyNexonsnResult);
    }


    /**
     * Fixed-size list of the login type values offered as buttons: NXCom, Facebook, Google, Naver
     * and Apple.
     */
    private List<Integer> getMembershipList(){
        List<Integer> list = Arrays.asList(NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue()
        );
        return list;
    }

    @Override
    public void onClick(String tag) {

        int loginType = 0;
        try {
            // A tag that is not an integer is logged and the click is ignored.
            loginType = Integer.parseInt(tag);
        } catch(NumberFormatException nfe) {
            ToyLog.e("parse failed. tag:" + tag + ", exception:" + nfe);
            return;
        }

        // NXCom always signs in natively. Other types use the web path only when native TPA is
        // off; for example, with native off, Google goes to the web and NXCom still goes native.
        if (!useNative() && loginType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNFromWeb(loginType);
        } else {
            getNexonSNFromNative(loginType);
        }
    }

    /**
     * Re-lays out the membership buttons after rotation or other configuration changes, but only
     * while the view exists and the fragment is attached.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        NXPLoginSelectView loginView = (NXPLoginSelectView) getView();
        if (loginView != null && isAdded()) {
            loginView.updateMembershipUI(getActivity());
        }
    }
}
