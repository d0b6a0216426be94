/*
 * Runs the terms-of-service flow against the request postman and the agreement dialog, with every
 * result reaching the caller asynchronously through a listener. getTermsList posts a list request
 * and passes the reply on. showPreAgreement and show both open NXPAgreeTermsDialog; show hands the
 * dialog the IDs of the given terms. agree takes out the terms whose isOptional is set, posts the
 * remaining ones, and on success records the consignment state through NXPPolicyManager before it
 * reports. agreeTermsWithoutUpdateToyToken only logs and never calls its listener.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAgreeTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV1 implements NXPTerms {

    @Override
    public void getTermsList(final NPListener listener) {

        NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("app");
        // The reply arrives later in onComplete. A null listener makes the result be dropped
        // instead of throwing.
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                if (listener != null) {
                    listener.onResult(nxToyResult);
                }
            }
        });
    }

    @Override
    public void showPreAgreement(Activity activity, NPListener listener) {
        // show NXPAgreeTermsDialog without term ids and save the terms list
        NXPAgreeTermsDialog dialog = NXPAgreeTermsDialog.newInstance(activity, null);
        dialog.setResultListener(listener);
        dialog.setSaveTermsListFlag(true);
        dialog.showDialog(activity, "NXPAgreeTermsDialog");
    }

    @Override
    public void show(Activity activity, List<NXToyTerm> terms, boolean isCanceledConfirm, NPListener listener, NXPUpdateNpTokenCallback updateTokenCallback) {

        // Every term's termID is collected whatever its isOptional value, so two terms with IDs 3
        // and 7 give the dialog [3, 7]. terms must not be null, because iterator() is called on it
        // directly.
        ArrayList<Integer> optionalTermList = new ArrayList<>();
        Iterator<NXToyTerm> iterator = terms.iterator();
        while (iterator.hasNext()) {
            NXToyTerm term = iterator.next();
            optionalTermList.add(term.termID);
        }

        NXPAgreeTermsDialog dialog = NXPAgreeTermsDialog.newInstance(activity, optionalTermList);
        dialog.setResultListener(listener);
        dialog.setUpdateNptokenCallback(updateTokenCallback);
        dialog.setIsCancelConfirmFlag(isCanceledConfirm);
        dialog.showDialog(activity, "NXPAgreeTermsDialog");
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> terms, NPListener listener) {
        // The listener is never called here, so a caller that waits on it gets no callback.
        ToyLog.d("Not using this API. AgreeTermsWithoutUpdateToyToken API is only used terms version 2");
    }

    @Override
    public void agree(final Activity activity, List<NXToyTerm> terms, final NXPAgreeTermsListener listener) {

        List<NXToyTerm> optionalTermList = new ArrayList<NXToyTerm>();
        Iterator<NXToyTerm> iterator = terms.iterator();

        // -1 means no optional term has been seen. After the loop it holds the isOptional of the
        // last term that is not -1; for terms with isOptional -1, 1, 0 it ends as 0.
        int isOptionalTerms = -1;
        while(iterator.hasNext()) {
            NXToyTerm term = iterator.next();
            if (term.isOptional != -1) {
                ToyLog.d("optional terms:" + term);
                optionalTermList.add(term);
                isOptionalTerms = term.isOptional;
            }
        }

        if (optionalTermList.size() > 0) {
            ToyLog.d("before remove : " + terms);
            // removeAll changes the caller's own list, so once agree returns that list no longer
            // holds the optional terms. Only the non-optional terms go into the request. Matching
            // relies on NXToyTerm equality.
            terms.removeAll(optionalTermList);
            ToyLog.d("after remove : " + terms);
        }

        NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(terms);
        // Copied into a final local because the anonymous listener below can only capture
        // variables that are never reassigned, and isOptionalTerms is reassigned in the loop.
        final int finalIsOptionalTerms = isOptionalTerms;

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult nxToyResult) {
                // The cast assumes the postman delivers an NXToyAgreeTermResult for this request.
                // listener is called without a null check, so callers must pass one.
                final NXToyAgreeTermResult agreeTermResult = (NXToyAgreeTermResult) nxToyResult;
                // On failure the error result goes straight back and no consignment state is set.
                if (agreeTermResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    listener.onResult(agreeTermResult);
                    return;
                }
                NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
                // When an optional term was present, the npToken from the agreement reply is used
                // to set the consignment state. That call's own outcome is only logged. The
                // listener then gets the agreement result either way, so a consignment failure
                // never shows up as an error to the caller.
                if (finalIsOptionalTerms != -1) {
                    String npToken = agreeTermResult.result.npToken;
                    policyManager.setPersonalInformationConsignmentState(activity, npToken, finalIsOptionalTerms, new NPListener() {
                        @Override
                        public void onResult(NXToyResult nxToyResult) {
                            ToyLog.d("setPersonalInformationConsignmentState result:" + nxToyResult);
                            listener.onResult(agreeTermResult);
                        }
                    });
                }
                else {
                    listener.onResult(agreeTermResult);
                }
            }
        });
    }
}
