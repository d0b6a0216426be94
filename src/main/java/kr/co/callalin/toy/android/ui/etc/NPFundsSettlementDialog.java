/*
 * The first step of a settlement-fund payout flow. It shows a form where the user picks a birth
 * year and month, asks them to confirm, and then sends the birth date to the policy manager. The
 * isSubscription value in the reply chooses the next dialog: a confirm dialog for 0 or 2, or an
 * item confirm dialog for 1. Completions from those dialogs, the close button and the back key all
 * go through handleResult, which reports to the result listener and dismisses this dialog. The
 * policy terms given by setPolicyTerms are passed on to whichever follow-up dialog opens.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 팬더스 정산금 최초 지급 팝업 1단계
 */
public class NPFundsSettlementDialog extends NPDialogBase {
    public static final String TAG = "NPFundsSettlementDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    /**
     * Stores the activity's default theme under "android:theme" together with the item name and
     * price; createView reads the item fields back from these arguments.
     */
    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementDialog dialog = new NPFundsSettlementDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(bundle);
        return dialog;
    }

    private NXToyLocaleManager localeManager;
    private String localeCode;
    private String itemName;
    private String itemPrice;
    private List<NXToyTerm> policyTerms;
    /**
     * Year and month stay -1 until the picker confirms; onConfirm refuses to continue while either
     * is below 1.
     */
    private int currentYear = -1;
    private int currentMonth = -1;

    @Override
    public View createView() {
        final NXPSettlementFundView settlementFundView = (NXPSettlementFundView) View.inflate(applicationContext, R.layout.nxp_settlement_fund_view, null);

        this.itemName = getArguments().getString(KEY_ITEM_NAME);
        this.itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        // Every string in this dialog is fetched for the JA_JP locale code, whatever the device
        // locale is.
        this.localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        this.localeManager = NXToyLocaleManager.getInstance(applicationContext);

        settlementFundView.setTitle(this.localeManager.getString(R.string.npsettlementfund_title, this.localeCode));
        // The localized description receives the item name as its format argument.
        settlementFundView.setDescriptionText(String.format(this.localeManager.getString(R.string.npsettlementfund_desc, this.localeCode), this.itemName));

        // Picking a date stores it, shows it formatted in the form and enables the confirm button;
        // cancelling keeps any earlier choice.
        final NXPDatePickerView.NXPDatePcikerListener pcikerListener = new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int yearValue, int monthValue) {
                currentYear = yearValue;
                currentMonth = monthValue;
                String text = String.format(localeManager.getString(R.string.npsettlementfund_birthday, localeCode), currentYear, currentMonth);
                settlementFundView.setBirthDay(text);
                settlementFundView.setConfirmButtonEnabled(true);
            }

            @Override
            public void onCancel() {

            }
        };


        settlementFundView.setConfirmButton(localeManager.getString(R.string.confirm, localeCode), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onConfirm();
            }
        });
        // Ignored while the fragment has no activity, since the picker needs one to be shown.
        settlementFundView.setOnBirthDayEditTextClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                Activity currentActivity = getActivity();
                if(currentActivity == null) {
                    return;
                }

                NXPDatePickerDialog dialog = NXPDatePickerDialog.newInstance(currentActivity);
                dialog.setDatePickerListener(pcikerListener);
                dialog.showDialog(currentActivity, "NXPDatePickerDialog");
            }
        });
        settlementFundView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onClose();
            }
        });
        return settlementFundView;
    }

    /**
     * The back key is handled like the close button and reports a user cancel.
     */
    @Override
    public void onBackPressed() {
        onClose();
    }

    private NPListener resultListener;
    public void setResultListener(final NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * A null list is stored as an empty list so the follow-up dialogs receive a non-null list.
     */
    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        if(policyTerms != null) {
            this.policyTerms = policyTerms;
        } else {
            this.policyTerms = new ArrayList<>();
        }
    }

    /**
     * Does nothing until a date has been picked. Otherwise it shows a yes/no alert; yes goes on to
     * validatePolicy, and no (with a null listener) only closes the alert.
     */
    private void onConfirm() {
        if(currentYear < 1 || currentMonth < 1) {
            return;
        }
        String desc = String.format(localeManager.getString(R.string.npsettlementfund_birthday_confirm_desc, localeCode), currentYear, currentMonth);

        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
        builder.setMessage(desc)
                .setPositiveButton(this.localeManager.getString(R.string.yes, this.localeCode), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View view) {
                        validatePolicy();
                    }
                }).setNegativeButton(this.localeManager.getString(R.string.no, this.localeCode), null);
        builder.show();
    }

    /**
     * Shows the progress dialog, sends the birth date to the policy manager and hides the progress
     * dialog when the reply arrives, whether it succeeded or not.
     */
    private void validatePolicy() {
        // Year and month are joined with the month padded to two digits. Examples: 2000 and 12
        // give "200012", and 1990 and 3 give "199003".
        String customerBirthDate = String.format("%d%02d", currentYear, currentMonth);
        showProgressDialog();
        NXPPolicyManager.getInstance().putFundsSettlementPolicy(getActivity(), customerBirthDate, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                dismissProgressDialog();
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyFundsSettlementPolicyResult policyResult = (NXToyFundsSettlementPolicyResult) result;
                    // Only 0, 2 and 1 lead anywhere; any other value opens nothing and leaves this
                    // dialog on screen.
                    switch(policyResult.result.isSubscription) {
                        case 0:
                        case 2:
                            final NPSettlementFundConfirmDialog dialog = NPSettlementFundConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
                            dialog.setPolicyTerms(policyTerms);
                            dialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
                                @Override
                                public void onComplete(NXToyResult result) {
                                    handleResult(result);
                                }

                                @Override
                                public void onClose() {
                                    NPFundsSettlementDialog.this.onClose();
                                }

                                // Backing out of the confirm dialog only logs, so this dialog
                                // stays open and the user can pick again.
                                @Override
                                public void onCancel() {
                                    ToyLog.d("On click back button - NPSettlementFundConfirmDialog");
                                }
                            });
                            dialog.showDialog(getActivity(), "NPSettlementFundConfirmDialog");
                            break;
                        case 1:
                            showSettlementFundItemConfirm();
                            break;
                    }
                } else {
                    // The server's error text is shown as a toast on the UI thread, and this
                    // dialog stays open so the user can retry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NXToastUtil.show(applicationContext, result.errorText, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    private void showSettlementFundItemConfirm() {
        NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), this.itemName, this.itemPrice, true);
        // Both confirm and close pass the follow-up dialog's result straight on, which also
        // dismisses this dialog.
        dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onConfirm(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onClose(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), "NPFundsSettlementItemConfirmDialog");
    }

    /**
     * Builds a synthetic result with the settlement-fund user-cancelled code and the GetPolicy
     * request tag, so listeners can tell a close apart from a server reply.
     */
    private void onClose() {
        NXToyResult result = new NXToyResult();
        result.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
        result.errorText = "user cancel";
        result.errorDetail = "user cancel";
        result.requestTag = NXToyRequestTag.GetPolicy.getValue();
        handleResult(result);
    }

    /**
     * The listener is notified before dismissal; with no listener the dialog is still dismissed.
     */
    private void handleResult(NXToyResult result) {
        if(this.resultListener != null) {
            this.resultListener.onResult(result);
        }
        dismiss();
    }
}
