/*
 * Asks the user for a birth year and month, confirms it, and sends it as a yyyymm string through
 * NXPPolicyManager.putFundsSettlementPolicy. The response's isSubscription value decides the next
 * dialog: NPSettlementFundConfirmDialog or NPFundsSettlementItemConfirmDialog. Results from those
 * nested dialogs, and this dialog's own close, all pass through handleResult, which notifies the
 * NPListener and dismisses. currentYear and currentMonth are shared state: the date-picker
 * listener sets them, and onConfirm and validatePolicy read them. A failed request shows a toast
 * and leaves this dialog open.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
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

public class NPSettlementFundDialog extends NPDialogBase {
    public static final String TAG = "NPSettlementFundDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    /**
     * Every string lookup uses this code, fixed to JA_JP in onCreateDialog.
     */
    private String localeCode;
    private String itemName;
    private String itemPrice;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // If the base class gives no dialog, this fragment dismisses itself and skips reading its
        // arguments.
        if (dialog == null) {
            dismiss();
            return null;
        }

        this.localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        this.itemName = getArguments().getString(KEY_ITEM_NAME);
        this.itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    /**
     * -1 means no date has been picked. onConfirm refuses to continue while either value is below
     * 1.
     */
    private int currentYear = -1;
    private int currentMonth = -1;
    /**
     * May stay null; handleResult checks it before use.
     */
    private NPListener resultListener;

    private List<NXToyTerm> policyTerms;

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        // A null list becomes an empty list. The list is passed unchanged to whichever nested
        // dialog opens.
        if (policyTerms != null) {
            this.policyTerms = policyTerms;
        } else {
            this.policyTerms = new ArrayList<>();
        }
    }

    public NXPSettlementFundView createView() {

        NXPSettlementFundView settlementFundView = (NXPSettlementFundView) View.inflate(getActivity(), R.layout.nxp_settlement_fund_view, null);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        settlementFundView.setTitle(localeManager.getString(R.string.npsettlementfund_title, localeCode));
        // Only the item name appears here. The price is kept for the nested confirmation dialogs.
        settlementFundView.setDescriptionText(String.format(
                localeManager.getString(R.string.npsettlementfund_desc, localeCode), this.itemName
        ));

        //init date picker click listener
        NXPDatePickerView.NXPDatePcikerListener pcikerListener = new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                // The picked values are stored in fields so the later confirm and request steps
                // can read them. For example, year 2001 and month 3 fill the birthday text, and
                // the first pick enables the confirm button.
                currentYear = year;
                currentMonth = month;
                String birth = String.format(localeManager.getString(R.string.npsettlementfund_birthday, localeCode),
                        currentYear, currentMonth);

                settlementFundView.setBirthDay(birth);
                settlementFundView.setConfirmButtonEnabled(true);
            }

            // Cancelling the picker keeps any earlier values and the button state.
            @Override
            public void onCancel() {

            }
        };

        settlementFundView.setConfirmButton(localeManager.getString(R.string.confirm, localeCode), new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onConfirm();
            }
        });

        settlementFundView.setOnBirthDayEditTextClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                Activity activity = getActivity();
                // When the fragment has no activity, the tap is ignored and no picker opens.
                if (activity == null) {
                    return;
                }

                NXPDatePickerDialog pickerDialog = NXPDatePickerDialog.newInstance(activity);
                pickerDialog.setDatePickerListener(pcikerListener);
                pickerDialog.showDialog(activity, "NXPDatePickerDialog");
            }
        });

        settlementFundView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onClose();
            }
        });

        return settlementFundView;
    }

    /**
     * Every path that reports a result ends here. The dialog is dismissed even when no listener
     * was set.
     */
    private void handleResult(NXToyResult result) {

        if (resultListener != null) {
            resultListener.onResult(result);
        }

        dismiss();
    }

    /**
     * Uses the same argument bundle as the item dialog's factory, but without a back-button flag.
     */
    public static NPSettlementFundDialog newInsatnce(Activity activity, String itemName, String itemPrice) {

        NPSettlementFundDialog dialog = new NPSettlementFundDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(bundle);

        return dialog;
    }

    private void onClose() {

        // The cancel result matches the item dialog's: the user-cancel code, "user cancel" texts
        // and the GetPolicy tag. It is used by the close button, the back key and the nested
        // confirm dialog's onClose.
        NXToyResult result = new NXToyResult();
        result.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
        result.errorText = "user cancel";
        result.errorDetail = "user cancel";
        result.requestTag = NXToyRequestTag.GetPolicy.getValue();
        handleResult(result);
    }

    private void onConfirm() {

        // With the -1 defaults, pressing confirm before a date is picked does nothing.
        if (currentYear < 1 || currentMonth < 1) {
            return;
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        String message = String.format(localeManager.getString(R.string.npsettlementfund_birthday_confirm_desc, localeCode),
                currentYear, currentMonth);

        NXPAlertDialog.Builder dialogBuilder = new NXPAlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(localeManager.getString(R.string.yes, localeCode), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View view) {
                        // Only "yes" sends the request; "no" gets no listener.
                        validatePolicy();
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.no, localeCode), null);

        dialogBuilder.show();
    }

    private void showSettlementFundItemConfirm() {

        // The back button is requested visible. Its onCancel below is empty, so pressing it
        // dismisses only the item dialog and leaves this birthday form showing.
        NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), this.itemName, this.itemPrice, true);
        dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onClose(NXToyResult result) {
                handleResult(result);
            }
        });
        // Terms are set before showDialog, so the item dialog's createView sees them.
        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), NPFundsSettlementItemConfirmDialog.TAG);
    }

    private void validatePolicy() {

        // The month is zero-padded, so 2001 and 3 give "200103" and 2001 and 12 give "200112".
        String p_yyyymm = String.format("%d%02d", currentYear, currentMonth);

        // The progress dialog is shown before the request and hidden first in the callback,
        // whatever the outcome.
        showProgressDialog();
        NXPPolicyManager.getInstance().putFundsSettlementPolicy(getActivity(), p_yyyymm, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {

                dismissProgressDialog();
                // 성공
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // 유저 결과 체크
                    int isSubscription = ((NXToyFundsSettlementPolicyResult) result).result.isSubscription;
                    // On success the result is cast to NXToyFundsSettlementPolicyResult. A value
                    // of 0 or 2 opens NPSettlementFundConfirmDialog, and 1 opens the item
                    // confirmation. Any other value reports nothing and leaves this dialog as it
                    // is.
                    if (isSubscription == 0 || isSubscription == 2) {

                        NPSettlementFundConfirmDialog dialog = NPSettlementFundConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
                        dialog.setPolicyTerms(policyTerms);
                        dialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
                            @Override
                            public void onCancel() {
                                // A back press in the nested confirm dialog only logs; this dialog
                                // stays open.
                                ToyLog.d("On click back button - NPSettlementFundConfirmDialog");
                            }

                            @Override
                            public void onComplete(NXToyResult result) {
                                handleResult(result);
                            }

                            @Override
                            public void onClose() {
                                // The outer class is named to reach this dialog's own onClose, not
                                // the listener method of the same name, which would call itself.
                                NPSettlementFundDialog.this.onClose();
                            }
                        });
                        dialog.showDialog(getActivity(), "NPSettlementFundConfirmDialog");
                    } else if (isSubscription == 1) {

                        //show item confirm dialog
                        showSettlementFundItemConfirm();
                    }
                } else {
                    // This dialog is neither dismissed nor reported, so the birthday form stays
                    // available after the toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getActivity(), result.errorText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key acts like the close button: it reports the cancel result and dismisses. The
        // base back handling is not called.
        onClose();
    }
}
