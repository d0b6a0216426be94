/*
 * Shows one item's name and price, localized, together with the policy terms the caller supplies,
 * and turns each button into one listener callback. newInstance packs the theme, name and price
 * into the arguments, and setPolicyTerms and setResultListener fill fields. createView then
 * inflates the confirm view and wires it. Purchase, close and back each tell the listener, if one
 * is set, and then dismiss, so every path closes the dialog after reporting.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.locale.NXLocale;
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
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundItemConfirmView;

/**
 * The purchase confirmation that follows the age step when the server asks for it: the item with
 * the policy terms; purchase completes, close ends the flow, back returns to the age step.
 */
public class NPSettlementFundConfirmDialog extends NPDialogBase {
    public static final String TAG = "NPSettlementFundConfirmDialog";

    /**
     * Argument keys under which newInstance stores the item's name and price; createView reads
     * them back through getArguments().
     */
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private NPSettlementFundConfirmListener resultListener;
    /**
     * Starts empty so createView can loop without a null check; setPolicyTerms keeps this rule.
     */
    private List<NXToyTerm> policyTerms = new ArrayList<>();

    /**
     * Item strings travel in the arguments bundle with the theme, not in fields; the dialog reads
     * them back when it builds its view.
     */
    public static NPSettlementFundConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPSettlementFundConfirmDialog dialog = new NPSettlementFundConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setResultListener(NPSettlementFundConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        // Keeps the caller's list itself, not a copy. The list is read when createView runs, so
        // terms must be set before the view is built.
        this.policyTerms = policyTerms != null ? policyTerms : new ArrayList<NXToyTerm>();
    }

    @Override
    public View createView() {
        // Every text in this view is looked up for the JA_JP locale code, whatever the device's
        // locale.
        String localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        NXPSettlementFundItemConfirmView confirmView = (NXPSettlementFundItemConfirmView) View.inflate(getActivity(), R.layout.nxp_settlement_fund_item_confirm_view, null);

        confirmView.setTitle(localeManager.getString(R.string.npsettlementfund_item_confirm_title, localeCode));
        confirmView.setItemNameText(String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_name, localeCode), getArguments().getString(KEY_ITEM_NAME)));
        confirmView.setItemPriceText(String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_price, localeCode), getArguments().getString(KEY_ITEM_PRICE)));
        // Adds one link per term in list order and skips null entries; each link opens that term's
        // detail by its termID.
        for (final NXToyTerm term : policyTerms) {
            if (term != null) {
                confirmView.addTerm(term.title, new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View view) {
                        NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.termID);
                    }
                });
            }
        }
        // Purchase reports a result with code 0, empty texts and the GetPolicy tag, then
        // dismisses. The listener is read at click time, so it may be set after the dialog is
        // created.
        confirmView.setOnConfirmButton(localeManager.getString(R.string.npsettlementfund_item_purchase, localeCode), new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                if (resultListener != null) {
                    resultListener.onComplete(new NXToyResult(0, "", "", NXToyRequestTag.GetPolicy.getValue()));
                }
                dismiss();
            }
        });
        // Close answers onClose, which is kept apart from back's onCancel, and then dismisses.
        confirmView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                if (resultListener != null) {
                    resultListener.onClose();
                }
                dismiss();
            }
        });
        confirmView.setBackButtonVisibility(View.VISIBLE);
        confirmView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Goes through onBackPressed so the on-screen back button and the system back both
                // answer onCancel.
                onBackPressed();
            }
        });
        return confirmView;
    }

    @Override
    public void onBackPressed() {
        if (resultListener != null) {
            resultListener.onCancel();
        }
        dismiss();
    }

    public interface NPSettlementFundConfirmListener {
        void onComplete(NXToyResult result);

        void onClose();

        void onCancel();
    }
}
