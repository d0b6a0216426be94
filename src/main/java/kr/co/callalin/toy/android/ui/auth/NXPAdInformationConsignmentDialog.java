package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Asks for the terms a policy (such as ad information) rests on, on top of the terms already
 * answered: the policy's terms are shown with the agreement screen, and the answer is the
 * agreement result. The agreement goes through agreeTermsWithoutUpdateToyToken, which keeps the
 * new npToken and the login terms in the session itself.
 */
public class NXPAdInformationConsignmentDialog extends NXPTermsDialog {
    public static final String TAG = "NXPAdInformationConsignmentDialog";

    public static NXPAdInformationConsignmentDialog newInstance(Activity activity) {
        NXPAdInformationConsignmentDialog dialog = new NXPAdInformationConsignmentDialog();
        dialog.setArguments(makeArguments(activity, false, false));
        return dialog;
    }

    /**
     * The full terms list, with every term the policy names marked agreed.
     */
    public void setTermsList(List<NXToyTerm> terms, List<NXToyTerm> policyTerms) {
        // Null lists become empty, so changeTermsAgreementStatus never receives null.
        setAgreeTermsList(NXPTermsManager.getInstance().changeTermsAgreementStatus(
                terms != null ? terms : new ArrayList<NXToyTerm>(), policyTerms != null ? policyTerms : new ArrayList<NXToyTerm>()));
    }

    @Override
    protected void sendAgreement(List<NXToyTerm> terms) {
        NXPTermsManager.getInstance().agreeTermsWithoutUpdateToyToken(terms, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // The agreement's answer touches the screen, so it is handled on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed first, whether the agreement succeeded
                        // or failed.
                        dismissProgressDialog();
                        handleResult(result);
                    }
                });
            }
        });
    }
}
