/*
 * Shows an item's name and price with policy-term links and a purchase button, and reports the
 * user's choice through NPSettlementFundItemConfirmListener. Purchase opens a yes/no alert, and
 * "yes" sends a result with error code 0 to onConfirm and dismisses. The close button and the back
 * key send a user-cancel result to onClose. The optional back button calls onCancel and dismisses.
 * newInstance stores the arguments that onCreateDialog and createView read. Terms must be set
 * before the view is built, and the listener before any button is pressed.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundItemConfirmView;

public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {
    public static final String TAG = "NPFundsSettlementItemConfirmDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";
    /**
     * Boolean argument that shows the back button; createView treats a missing value as false.
     */
    public static final String KEY_BACK_BUTTON_VISIBILITY = "backButtonVisibility";

    /**
     * Locale code for every string lookup here, fixed to JA_JP in onCreateDialog.
     */
    private String localeCode;
    private String itemName;
    private String itemPrice;
    private NPSettlementFundItemConfirmListener resultListener;
    private List<NXToyTerm> policyTerms;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // When the base class gives no dialog, the fragment dismisses itself and never reads its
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
        // The inflater and container are ignored; createView inflates its own layout.
        return createView();
    }

    public void setResultListener(NPSettlementFundItemConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        // A null list becomes an empty list. A non-null list is kept by reference, so later
        // changes by the caller show up the next time createView runs.
        this.policyTerms = new ArrayList<>();
        if (policyTerms != null) {
            this.policyTerms = policyTerms;
        }
    }

    public View createView() {

        NXPSettlementFundItemConfirmView confirmView = (NXPSettlementFundItemConfirmView) View.inflate(getActivity(), R.layout.nxp_settlement_fund_item_confirm_view, null);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        confirmView.setTitle(localeManager.getString(R.string.npsettlementfund_item_confirm_title, localeCode));
        // itemName is the only format argument; a null name prints as "null" under String.format.
        confirmView.setItemNameText(String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_name, localeCode), this.itemName));
        confirmView.setItemPriceText(String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_price, localeCode), this.itemPrice));


        if (policyTerms != null) {
            for (int index = 0; index < policyTerms.size(); index++) {
                final NXToyTerm nxToyTerm = policyTerms.get(index);

                // Null entries are skipped. Each link captures its own term through the final
                // local, so a tap opens the detail for that term's termID.
                if (nxToyTerm != null) {
                    confirmView.addTerm(nxToyTerm.title, new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View view) {
                            NXPTermsManager.getInstance().showTermsDetail(getActivity(), nxToyTerm.termID);
                        }
                    });
                }
            }
        }

        // Purchase does not report yet; it first asks for a second yes/no confirmation in
        // onConfirm.
        confirmView.setOnConfirmButton(localeManager.getString(R.string.npsettlementfund_item_purchase, localeCode), new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onConfirm();
            }
        });

        confirmView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        // When the flag is false, the back button gets no handler here. Its handler calls onCancel
        // without any result object, unlike the close path, and then dismisses.
        if (getArguments().getBoolean(KEY_BACK_BUTTON_VISIBILITY, false) == true) {
            confirmView.setBackButtonVisibility(View.VISIBLE);
            confirmView.setOnBackButtonClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    resultListener.onCancel();
                    dismiss();
                }
            });
        }

        return confirmView;
    }

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice, boolean backButtonVisibility) {

        NPFundsSettlementItemConfirmDialog dialog = new NPFundsSettlementItemConfirmDialog();
        Bundle bundle = new Bundle();
        // The arguments bundle is kept when the fragment is re-created, so the item values live
        // here rather than only in fields.
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        bundle.putBoolean(KEY_BACK_BUTTON_VISIBILITY, backButtonVisibility);
        dialog.setArguments(bundle);

        return dialog;
    }

    private void onConfirm() {

        NXPAlertDialog.Builder dialogBuilder = new NXPAlertDialog.Builder(getActivity());
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        // The format string takes two arguments in order: name, then price.
        String message = String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_desc, localeCode), this.itemName, this.itemPrice);
        dialogBuilder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(localeManager.getString(R.string.yes, localeCode), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View view) {

                        // Success is code 0 with empty texts. It carries the GetPolicy tag, the
                        // same tag as the cancel result in onBackPressed.
                        NXToyResult result = new NXToyResult(0, "", "");
                        result.requestTag = NXToyRequestTag.GetPolicy.getValue();
                        resultListener.onConfirm(result);

                        dismiss();
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.no, localeCode), null);

        dialogBuilder.show();
    }


    @Override
    public void onBackPressed() {

        // Builds the user-cancel result and hands it to the listener before the base back handling
        // runs.
        NXToyResult result = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel");
        result.requestTag = NXToyRequestTag.GetPolicy.getValue();
        resultListener.onClose(result);

        super.onBackPressed();
    }

    /**
     * onCancel is called by the back button, onConfirm by "yes" in the purchase alert, and onClose
     * by the close button and the back key.
     */
    public interface NPSettlementFundItemConfirmListener {

        void onCancel();

        void onConfirm(NXToyResult result);

        void onClose(NXToyResult result);
    }
}
