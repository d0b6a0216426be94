/*
 * Shows the signed-in user's account details (title, login type, display name and an underlined
 * code) together with controls for the login history. newInstance packs these values into the
 * arguments. createView binds them to the data-binding view and then requests the current
 * history-exposure setting, which either sets the switch state or, on failure, disables both
 * history controls. One click listener routes taps by view ID to five lambda handlers. The delete
 * and exposure handlers confirm through an alert dialog before posting a request, and they roll
 * back the button state on cancel or failure. Orientation is held in an observable that
 * configuration changes update, so the layout can follow a rotation.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPUserInfoView;
import kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2;

/**
 * 사용자의 계정 정보를 보여줍니다.
 */
public class NPUserInfoDialog extends NPDialogBase {

    /**
     * Argument keys written by newInstance and read back in createView.
     */
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_LOGIN_TYPE = "loginType";
    protected static final String KEY_DISPLAY_NAME = "displayName";
    protected static final String KEY_NPA_CODE = "npaCode";

    public static final String TAG = "NPUserInfoDialog";

    private NXPUserInfoView nxpUserInfoView;
    /**
     * Shared with the binding: createView seeds it from the current configuration and
     * onConfigurationChanged keeps it current.
     */
    private final ObservableInt observableOrientation = new ObservableInt();
    /**
     * Bound to the exposure switch and set only from the server's answer in createView; the
     * exposure handler changes the switch itself, not this field.
     */
    private final ObservableBoolean observableLoginHistoryExposureState = new ObservableBoolean();
    /**
     * The single listener given to the binding, dispatching on view ID; IDs not listed are
     * ignored. It refers to handler fields declared below, which is fine because they are all
     * initialised before any click can arrive.
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if(v.getId() == R.id.closeBtn){
                onClickCloseListener.onClick(v);
            }
            else if(v.getId() == R.id.btnDeleteLoginHistory){
                onClickLoginHistoryDeleteListener.onClick(v);
            }
            else if(v.getId() == R.id.switchLoginHistoryExposure){
                onClickExposureListener.onClick(v);
            }
            else if(v.getId() == R.id.btHint){
                onClickHintListener.onClick(v);
            }
            else if(v.getId() == R.id.tvUserNPACode){
                onClickNPACodeListener.onClick(v);
            }
        }
    };
    private final View.OnClickListener onClickCloseListener = view -> dismiss();
    /**
     * Disabling the button at once blocks repeat taps while the confirmation or the request is
     * pending. Cancel, the negative button and a failed request re-enable it, and after a success
     * it stays disabled.
     */
    private final View.OnClickListener onClickLoginHistoryDeleteListener = view -> {
        view.setEnabled(false);
        new NXPAlertDialogV2.Builder(getActivity())
                .setTitle(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_delete_popup_title))
                .setMessage(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_delete_popup_message))
                .setNegativeButton(NXToyLocaleManager.getInstance().getString(R.string.npres_cancel), v -> view.setEnabled(true))
                .setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), v -> {
                    nxpUserInfoView.getBinding().setProgressVisibility(View.VISIBLE);
                    NXPDeleteLoginHistoryRequest request = new NXPDeleteLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(request, result -> {
                        nxpUserInfoView.getBinding().setProgressVisibility(View.GONE);

                        // A null result counts as failure, as does any error code other than
                        // SUCCESS; either way the failure toast is shown and the button comes
                        // back.
                        boolean isSuccess = result != null && result.errorCode == NXToyErrorCode.SUCCESS.getCode();

                        NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance()
                                .getString(isSuccess ? R.string.npres_login_history_delete_success : R.string.npres_login_history_delete_failed));
                        // 삭제 실패시에는 다시 활성화, 삭제 성공시에는 그대로 유지
                        view.setEnabled(!isSuccess);
                    });
                })
                .setOnCancelListener(dialog -> view.setEnabled(true))
                .show();
    };
    private final View.OnClickListener onClickExposureListener = view -> {
        // By the time this runs the switch has already toggled, so checkedState is the requested
        // new state. Example: the switch was off, the tap makes checkedState true, the "on" popup
        // is shown, and cancelling sets it back to false.
        CompoundButton button = (CompoundButton) view;
        boolean checkedState = button.isChecked();
        new NXPAlertDialogV2.Builder(getActivity())
                .setTitle(NXToyLocaleManager.getInstance().getString(checkedState ? R.string.npres_login_history_exposure_on_popup_title : R.string.npres_login_history_exposure_off_popup_title))
                .setMessage(NXToyLocaleManager.getInstance().getString(checkedState ? R.string.npres_login_history_exposure_on_popup_message : R.string.npres_login_history_exposure_off_popup_message))
                .setNegativeButton(NXToyLocaleManager.getInstance().getString(R.string.npres_cancel), v -> button.setChecked(!checkedState))
                .setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), v -> {
                    nxpUserInfoView.getBinding().setProgressVisibility(View.VISIBLE);
                    // The server is sent 1 to turn exposure on and 0 to turn it off.
                    NXPUpdateExposureLoginHistoryRequest request = new NXPUpdateExposureLoginHistoryRequest(checkedState ? 1 : 0);
                    NXToyRequestPostman.getInstance().postRequest(request, result -> {
                        nxpUserInfoView.getBinding().setProgressVisibility(View.GONE);
                        // On success nothing more is needed because the switch already shows the
                        // new state; on failure it is flipped back.
                        if(result == null || result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                            NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                            button.setChecked(!checkedState);
                        }
                    });
                })
                .setOnCancelListener(dialog -> button.setChecked(!checkedState))
                .show();
    };
    /**
     * Shows only an explanation; no action is attached to the confirm button.
     */
    private final View.OnClickListener onClickHintListener = v -> new NXPAlertDialogV2.Builder(getActivity())
            .setTitle(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_exposure_hint_title))
            .setMessage(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_exposure_hint_message))
            .setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), null)
            .show();
    private final View.OnClickListener onClickNPACodeListener = view -> {
        // Copies the tapped view's text as shown; the HTML underline markup was already parsed
        // away when the code was bound.
        ClipboardManager clipboard = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", ((TextView) view).getText());
        clipboard.setPrimaryClip(clip);
        NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(R.string.npres_text_copy_success_toast), Toast.LENGTH_LONG);
    };

    /**
     * Values travel in the fragment arguments rather than in fields, so they are still there when
     * the dialog is recreated.
     */
    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType, String displayName, String npaCode) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();

        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", getToyDefaultTheme(activity));
        arguments.putString(KEY_TITLE, title);
        arguments.putInt(KEY_LOGIN_TYPE, loginType);
        arguments.putString(KEY_DISPLAY_NAME, displayName);
        arguments.putString(KEY_NPA_CODE, npaCode);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public View createView() {
        nxpUserInfoView = new NXPUserInfoView(applicationContext);
        // The observable is seeded before it is bound so the first layout pass uses the current
        // orientation.
        observableOrientation.set(getResources().getConfiguration().orientation);
        nxpUserInfoView.getBinding().setOrientation(observableOrientation);
        nxpUserInfoView.getBinding().setTitle(getArguments().getString(KEY_TITLE, ""));
        nxpUserInfoView.getBinding().setLoginType(getArguments().getInt(KEY_LOGIN_TYPE));
        nxpUserInfoView.getBinding().setDisplayName(getArguments().getString(KEY_DISPLAY_NAME, ""));
        // The code is wrapped in <u> and parsed as HTML to show it underlined; a missing code
        // gives an empty string.
        nxpUserInfoView.getBinding().setNpaCode(Html.fromHtml("<u>" + getArguments().getString(KEY_NPA_CODE, "") + "</u>"));
        nxpUserInfoView.getBinding().setLoginHistoryExposureState(observableLoginHistoryExposureState);
        nxpUserInfoView.getBinding().setOnClickListener(onSwallowClickListener);
        // The progress indicator stays visible until the exposure request below answers.
        nxpUserInfoView.getBinding().setProgressVisibility(View.VISIBLE);

        NXPGetExposureLoginHistoryRequest request = new NXPGetExposureLoginHistoryRequest();
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            nxpUserInfoView.getBinding().setProgressVisibility(View.GONE);
            // A successful result of another type leaves the switch at the observable's default of
            // false.
            if(result != null && result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                if(result instanceof NXPGetExposureLoginHistoryResult) {
                    NXPGetExposureLoginHistoryResult exposureLoginHistoryResult = (NXPGetExposureLoginHistoryResult) result;
                    observableLoginHistoryExposureState.set(exposureLoginHistoryResult.result.exposure > 0);
                }
            }
            else{
                NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                // With the server state unknown, both history controls are disabled rather than
                // left to act on a guess.
                nxpUserInfoView.setLoginHistoryExposureEnable(false);
                nxpUserInfoView.setDeleteLoginHistoryButtonEnable(false);
            }
        });

        return nxpUserInfoView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushing the new orientation into the observable lets the bound layout update without
        // rebuilding the view.
        observableOrientation.set(newConfig.orientation);
    }
}
