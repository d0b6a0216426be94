/*
 * Contract shared by the terms implementations: fetch the terms list, show a pre-agreement or
 * agreement dialog, and post an agreement with or without a token update. Every result is
 * delivered asynchronously through a listener.
 */
package kr.co.callalin.npaccount.terms.interfaces;

import android.app.Activity;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.toy.listener.NPListener;

public interface NXPTerms {

    void getTermsList(NPListener listener);

    void showPreAgreement(Activity activity, NPListener listener);

    void show(Activity activity, List<NXToyTerm> terms, boolean isCanceledConfirm, NPListener listener, NXPUpdateNpTokenCallback updateTokenCallback);

    void agree(Activity activity, List<NXToyTerm> terms, final NXPAgreeTermsListener listener);

    void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> terms, NPListener listener);

    /**
     * Passed to show; each implementation hands it to its dialog, which decides when to report a
     * new npToken.
     */
    interface NXPUpdateNpTokenCallback{
        void onUpdate(String npToken);
    }

    interface NXPAgreeTermsListener {
        void onResult(NXToyAgreeTermResult result);
    }
}
