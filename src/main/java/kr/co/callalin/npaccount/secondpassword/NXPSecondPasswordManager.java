/*
 * Wraps one shared NXPSecondPassword model behind a singleton and turns its success and failure
 * callbacks into NXToySecondPasswordResult objects, each stamped with the request tag of the
 * public operation that started it. The two Activity-driven entry points first reject sessions
 * whose type marks the user as not logged in. They then fetch the current second-password info and
 * either answer at once or pass the fetched status to NXPSecondPasswordViewHandler, which reports
 * back through an NPListener. The other operations (register, unregister, send email, reset, set,
 * verify by password) forward to the model and translate its outcome into a tagged result. A null
 * listener only suppresses delivery; the model call and any UI still run.
 */
package kr.co.callalin.npaccount.secondpassword;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordViewHandler;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordManager {

    /**
     * The single model instance behind every getter and operation, so all callers of the singleton
     * see and change the same second-password state.
     */
    private NXPSecondPassword secondPassword = new NXPSecondPassword();

    /**
     * Private so that the only instance is the one held by the Singleton holder class below.
     */
    private NXPSecondPasswordManager() {
    }

    public static NXPSecondPasswordManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Reads straight from the shared model without making a request, so the value is whatever the
     * model currently holds; the same holds for the getters that follow.
     */
    public NXPSecondPasswordState getStatus() {
        return secondPassword.getStatus();
    }

    public String getEmailId() {
        return secondPassword.getEmailId();
    }

    public NXToyTerm getTerms() {
        return secondPassword.getTerms();
    }

    public boolean isRequired() {
        return secondPassword.isRequired();
    }

    public int getRemainedCount() {
        return secondPassword.getRemainedCount();
    }

    /**
     * Flow: not-logged-in check, then getSecondPasswordInfo, then one of three answers (not
     * released, nothing needed, or UI via the view handler). Every branch reports the
     * VerifySecondPassword tag.
     */
    public void verifySecondPassword(final Activity activity, final NPListener resultListener) {
        int sessionType = NXToySessionManager.getInstance().getSession().getType();
        // Guest sessions are answered at once with SECOND_PASSWORD_USER_NOT_FOUND, a localized
        // message and authStatus Unregistered, and the model is never asked.
        if (isNotLoginedUser()) {
            NXToySecondPasswordResult secondPasswordResult =
                    new NXToySecondPasswordResult(
                            NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(),
                            NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user),
                            "",
                            NXToyRequestTag.VerifySecondPassword.getValue());

            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

            if (resultListener != null) {
                resultListener.onResult(secondPasswordResult);
            }
            return;
        }

        secondPassword.getSecondPasswordInfo(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                final NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                        NXToyErrorCode.SUCCESS.getCode(),
                        "",
                        "",
                        NXToyRequestTag.VerifySecondPassword.getValue());

                // Checked only after the info request succeeds, since isReleased is read from the
                // shared model. When not released, the caller gets SUCCESS with authStatus
                // Unregistered and no UI is shown, unlike setupSecondPassword, which reports an
                // error and a dialog in this case.
                if(!secondPassword.isReleased()) {
                    if(resultListener != null) {
                        result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
                        resultListener.onResult(result);
                    }
                    return;
                }

                // The UI is skipped only when both conditions hold; e.g. isRequired false with
                // status Unregistered returns SUCCESS carrying that status, while isRequired true,
                // or any other status, goes to the view handler.
                if (secondPassword.isRequired() == false && status == NXPSecondPasswordState.Unregistered) {  // 2차비밀번호가 필요없는데 미등록 상태이면
                    if(resultListener != null) {
                        result.result.authStatus = status.getValue();
                        resultListener.onResult(result);
                    }
                } else {
                    // Verify passes view type 0 here; setupSecondPassword passes 1 for the same
                    // handler.
                    doProcessBySecondPasswordStatus(activity, status, 0, new NPListener() {
                        @Override
                        public void onResult(NXToyResult toyResult) {
                            // The cast requires the handler to deliver an
                            // NXToySecondPasswordResult; any other NXToyResult subtype would throw
                            // ClassCastException here. The handler's own code and authStatus are
                            // forwarded unchanged and only the tag is overwritten.
                            NXToySecondPasswordResult result = (NXToySecondPasswordResult)toyResult;
                            result.requestTag = NXToyRequestTag.VerifySecondPassword.getValue();
                            if (resultListener != null) {
                                ToyLog.d("verifySecondPassword (Success) : " + result);
                                resultListener.onResult(result);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    // The model's error code is replaced by
                    // SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND, its text is kept, and its
                    // toString becomes the detail. authStatus is forced to Unregistered so callers
                    // always get a status.
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                            NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND.getCode(),
                            nxToyResult.errorText,
                            nxToyResult.toString(),
                            NXToyRequestTag.VerifySecondPassword.getValue());

                    result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

                    ToyLog.d("verifySecondPassword (Fail) : " + nxToyResult);
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * Same entry checks as the Activity overload of verifySecondPassword, but every answer carries
     * the SetupSecondPassword tag. When the feature is not released, the result is an error shown
     * in a dialog rather than a silent success.
     */
    public void setupSecondPassword(final Activity activity, final NPListener resultListener) {
        if (isNotLoginedUser()) {
            NXToySecondPasswordResult secondPasswordResult =
                    new NXToySecondPasswordResult(
                            NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(),
                            NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user),
                            "",
                            NXToyRequestTag.SetupSecondPassword.getValue());
            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

            if (resultListener != null) {
                // The integration-test log is written only when a listener exists here, while the
                // success and failure branches below write it before checking the listener.
                ToyLog.it(NXToyIntegrationTestCode.ShowSecondPasswordCallback, "invoke setupSecondPassword callback");
                resultListener.onResult(secondPasswordResult);
            }

            return;
        }

        secondPassword.getSecondPasswordInfo(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                // Logged as soon as the info arrives, before any dialog or view handler runs, so
                // the log can come well before the listener is actually called.
                ToyLog.it(NXToyIntegrationTestCode.ShowSecondPasswordCallback, "invoke setupSecondPassword callback");
                if (!secondPassword.isReleased()) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

                    // Both the error text and the error detail use the same localized not-used
                    // message.
                    final NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                                    NXToyErrorCode.SECOND_PASSWORD_NOT_RELEASED.getCode(),
                                    localeManager.getString(R.string.npres_second_password_error_message_not_used),
                                    localeManager.getString(R.string.npres_second_password_error_message_not_used),
                                    NXToyRequestTag.SetupSecondPassword.getValue());
                    result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

                    // The prepared result is held back until the user dismisses the dialog; the
                    // positive button and the cancel listener each deliver the same result object.
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
                    builder.setMessage(localeManager.getString(R.string.npres_second_password_error_message_not_used))
                            .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (resultListener != null) {
                                                resultListener.onResult(result);
                                            }
                                        }
                                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (resultListener != null) {
                                        resultListener.onResult(result);
                                    }
                                }
                            })
                            .create().show();
                }
                else {
                    // View type 1 selects the setup variant of the handler, as opposed to the 0
                    // used by verify.
                    doProcessBySecondPasswordStatus(activity, status, 1, new NPListener() {
                        @Override
                        public void onResult(NXToyResult secondPasswordResult) {
                            // A fresh SUCCESS result is built and only authStatus is copied from
                            // the handler's result, so any error code the handler reported does
                            // not reach the caller. The cast on the next line has the same
                            // NXToySecondPasswordResult requirement as in verify.
                            NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.SetupSecondPassword.getValue());
                            result.result.authStatus = ((NXToySecondPasswordResult) secondPasswordResult).result.authStatus;
                            if (resultListener != null) {
                                ToyLog.d("Setup second password (Success) : " + secondPasswordResult.toString());
                                resultListener.onResult(result);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                ToyLog.it(NXToyIntegrationTestCode.ShowSecondPasswordCallback, "invoke setupSecondPassword callback");
                if (resultListener != null) {
                    // Unlike verify's failure branch, the model's code, text and detail pass
                    // through unchanged and authStatus is left unset.
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.SetupSecondPassword.getValue());
                    ToyLog.d("Setup second password (Fail) : " + nxToyResult.toString());
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * Builds a new view handler on each call, so no UI state is kept between calls; the status
     * decides what the handler does and setViewType picks the variant.
     */
    public void doProcessBySecondPasswordStatus(Activity activity, NXPSecondPasswordState status, int setViewType, NPListener resultListener){
        NXPSecondPasswordViewHandler handler = new NXPSecondPasswordViewHandler(activity, setViewType, status);
        handler.doProcess(resultListener);
    }

    /**
     * The status passed to onSuccess is ignored; success is always SUCCESS with empty text and
     * detail, and failure copies the model's code, text and detail under the
     * RegisterSecondPassword tag.
     */
    public void registerSecondPassword(String emailId, String password, final NPListener resultListener) {
        secondPassword.registerSecondPassword(emailId, password, new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if(resultListener != null){
                    resultListener.onResult(new NXToySecondPasswordResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            "",
                            NXToyRequestTag.RegisterSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if(resultListener != null){
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                            nxToyResult.errorCode,
                            nxToyResult.errorText,
                            nxToyResult.errorDetail,
                            NXToyRequestTag.RegisterSecondPassword.getValue());
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * Success is reported as a plain NXToyResult, while failure is reported as an
     * NXToySecondPasswordResult, so callers cannot cast the success result to the second-password
     * type.
     */
    public void unreigsterSecondPassword(final NPListener resultListener) {
        secondPassword.unregisterSecondPassword(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if(resultListener != null){
                    resultListener.onResult(new NXToyResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            "",
                            NXToyRequestTag.UnregisterSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if(resultListener != null){
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                            nxToyResult.errorCode,
                            nxToyResult.errorText,
                            nxToyResult.errorDetail,
                            NXToyRequestTag.UnregisterSecondPassword.getValue());
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * Both outcomes are tagged SendSecondPasswordRegisteredEmail.
     */
    public void sendSecondPasswordRegisteredEmail(final NPListener resultListener) {
        // No login check is made before the request; any session rule is left to the model.
        secondPassword.sendSecondPasswordRegisteredEmail(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if(resultListener != null){
                    resultListener.onResult(new NXToySecondPasswordResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            "",
                            NXToyRequestTag.SendSecondPasswordRegisteredEmail.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if(resultListener != null){
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                            nxToyResult.errorCode,
                            nxToyResult.errorText,
                            nxToyResult.errorDetail,
                            NXToyRequestTag.SendSecondPasswordRegisteredEmail.getValue());
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * Same pattern as registration: the status in onSuccess is dropped and failures keep the
     * model's code, text and detail under the ResetSecondPassword tag.
     */
    public void resetSecondPassword(final NPListener resultListener) {
        secondPassword.resetSecondPassword(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if(resultListener != null){
                    resultListener.onResult(new NXToySecondPasswordResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            "",
                            NXToyRequestTag.ResetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if(resultListener != null){
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                            nxToyResult.errorCode,
                            nxToyResult.errorText,
                            nxToyResult.errorDetail,
                            NXToyRequestTag.ResetSecondPassword.getValue());
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * Forwards the password to the model unchanged. Success yields an empty SUCCESS result;
     * failure keeps the model's error fields under the SetSecondPassword tag.
     */
    public void setSecondPassword(String password, final NPListener resultListener) {
        secondPassword.setSecondPassword(password, new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if(resultListener != null){
                    resultListener.onResult(new NXToySecondPasswordResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            "",
                            NXToyRequestTag.SetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if(resultListener != null){
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                            nxToyResult.errorCode,
                            nxToyResult.errorText,
                            nxToyResult.errorDetail,
                            NXToyRequestTag.SetSecondPassword.getValue());
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * This overload checks a password directly with no UI or login check, unlike the Activity
     * overload above; results carry the VerifySecondPassword tag.
     */
    public void verifySecondPassword(String password, final NPListener resultListener) {
        // The status from onSuccess is not copied into authStatus, so a successful result here
        // carries only the SUCCESS code and the tag.
        secondPassword.verifySecondPassword(password, new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if(resultListener != null){
                    resultListener.onResult(new NXToySecondPasswordResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            "",
                            NXToyRequestTag.VerifySecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if(resultListener != null){
                    NXToySecondPasswordResult result = new NXToySecondPasswordResult(
                            nxToyResult.errorCode,
                            nxToyResult.errorText,
                            nxToyResult.errorDetail,
                            NXToyRequestTag.VerifySecondPassword.getValue());
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * True when the session type equals either the LoginTypeDefault value or the
     * LoginTypeNotLogined value; any other type counts as logged in. It reads the session on each
     * call, so a login change between calls is picked up.
     */
    private boolean isNotLoginedUser(){
        int sessionType = NXToySessionManager.getInstance().getSession().getType();
        return (sessionType == NXToyLoginType.LoginTypeDefault.getValue() || sessionType == NXToyLoginType.LoginTypeNotLogined.getValue());
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only when
     * getInstance first reads Singleton.instance, and class initialization runs once even with
     * several threads.
     */
    private static class Singleton {
        private static final NXPSecondPasswordManager instance = new NXPSecondPasswordManager();
    }
}
