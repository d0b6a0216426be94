/*
 * Reuses the check-box screen, agree and cancel flow of NXPTermsDialog and changes only two
 * things: how a term counts as required, and where the list comes from. Once the activity is
 * created it asks NXPTermsManager for the list, filters it by the ids given to newInstance on the
 * UI thread, and hands the kept terms to showTerms.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The terms agreement screen of terms API version 1: it loads the terms list itself and shows the
 * terms whose ids it was given (all of them when none). With the save flag the choice is handed
 * back as a pre-agreement instead of being sent.
 */
public class NXPAgreeTermsDialog extends NXPTermsDialog {
    public static final String TAG = "NXPAgreeTermsDialog";

    private static final String KEY_TERM_IDS = "termIds";

    public static NXPAgreeTermsDialog newInstance(Activity activity, ArrayList<Integer> termIds) {
        NXPAgreeTermsDialog dialog = new NXPAgreeTermsDialog();
        // The arguments start with pre-agreement and cancel confirmation off; the two setters
        // below change them afterwards.
        Bundle bundle = makeArguments(activity, false, false);
        bundle.putIntegerArrayList(KEY_TERM_IDS, termIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Writes into the bundle set by newInstance, so it must be called on an instance built by
     * newInstance and before the agree button is pressed, since onAgree reads the flag then.
     */
    public void setSaveTermsListFlag(boolean saveTermsList) {
        getArguments().putBoolean(KEY_IS_PRE_AGREEMENT, saveTermsList);
    }

    /**
     * Read by onBackPressed each time, so setting it at any point before closing takes effect.
     */
    public void setIsCancelConfirmFlag(boolean isCancelConfirm) {
        getArguments().putBoolean(KEY_IS_CANCELED_CONFIRM, isCancelConfirm);
    }

    /**
     * Same as the inherited setter; the differently cased name only forwards to it.
     */
    public void setUpdateNptokenCallback(NXPTerms.NXPUpdateNpTokenCallback updateNpTokenCallback) {
        setUpdateNpTokenCallback(updateNpTokenCallback);
    }

    /**
     * Version 1 terms carry isOptional (-1 when the term is required).
     */
    @Override
    protected boolean isRequired(NXToyTerm term) {
        return term.isOptional == -1;
    }

    @Override
    protected void activityCreated() {
        super.activityCreated();
        // A null id list means no filter: every server term is shown.
        final ArrayList<Integer> termIds = getArguments().getIntegerArrayList(KEY_TERM_IDS);
        NXPTermsManager.getInstance().getTermsList(new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTermsList(result, termIds);
                    }
                });
            }
        });
    }

    private void onTermsList(NXToyResult result, ArrayList<Integer> termIds) {
        // A failed list request ends the dialog at once through handleResult, passing the error to
        // the result listener.
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            handleResult(result);
            return;
        }
        List<NXToyTerm> terms = new ArrayList<>();
        List<NXToyTerm> serverTerms = ((NXToyTermsListResult) result).result.terms;
        if (serverTerms != null) {
            for (NXToyTerm term : serverTerms) {
                // Kept terms stay in the server's order, not in the order of termIds; an id the
                // server did not send is simply not shown.
                if (termIds == null || termIds.contains(term.termID)) {
                    terms.add(term);
                }
            }
        }
        // showTerms replaces termsList, so onAgree works on this filtered list.
        showTerms(terms);
    }
}
