/*
 * Implements the same terms contract with NXPTermsDialog, which receives the full term objects
 * instead of IDs. showPreAgreement fetches the terms list first and opens the dialog only when the
 * list has entries; otherwise it reports an empty list. agree posts the terms unchanged and, on
 * success, sets the phone number flag for the current npsn. agreeTermsWithoutUpdateToyToken posts
 * a separate request and, on success, pushes the agreed terms and the returned npToken into the
 * session through onUpdateUser. Results come back asynchronously, and a null listener is skipped.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.auth.NXPUpdatedUser;

import java.util.Collections;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV2 implements NXPTerms {

    @Override
    public void getTermsList(final NPListener listener) {

        NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("app");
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
    public void showPreAgreement(final Activity activity, final NPListener listener) {
        // get terms list
        getTermsList(new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                // pass the error to the listener when the request failed
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null){
                        listener.onResult(nxToyResult);
                    }
                    return;
                }
                // show the dialog only when there are terms to agree
                NXToyTermsListResult termsListResult = (NXToyTermsListResult) nxToyResult;
                if (termsListResult.result.terms != null &&
                        !termsListResult.result.terms.isEmpty()) {
                    //redirect to NXPTermsDialog
                    NXPTermsDialog dialog = NXPTermsDialog.newInstance(activity, true, false);
                    dialog.setAgreeTermsList(termsListResult.result.terms);
                    dialog.setResultListener(listener);
                    dialog.showDialog(activity, "NXPTermsDialog");
                }
                else{
                    if (listener != null){
                        // No dialog is shown in this branch. The caller instead gets a new
                        // NXToyTermResult with an empty terms list, which is a different result
                        // type from the list reply. requestTag is copied over so the caller can
                        // still match it to the original request.
                        NXToyTermResult termResult = new NXToyTermResult();
                        termResult.result.terms = Collections.emptyList();
                        termResult.requestTag = nxToyResult.requestTag;
                        listener.onResult(termResult);
                    }
                }
            }
        });
    }

    @Override
    public void show(Activity activity, List<NXToyTerm> terms, boolean isCanceledConfirm, NPListener listener, NXPUpdateNpTokenCallback updateTokenCallback) {

        //redirect to NXPTermsDialog
        NXPTermsDialog dialog = NXPTermsDialog.newInstance(activity, false, isCanceledConfirm);
        // The caller's list is handed to the dialog as is; this method builds no ID list.
        dialog.setAgreeTermsList(terms);
        dialog.setResultListener(listener);
        // The dialog receives the callback and decides when to report a new npToken.
        dialog.setUpdateNpTokenCallback(updateTokenCallback);
        dialog.showDialog(activity, "NXPTermsDialog");
    }

    @Override
    public void agree(Activity activity, final List<NXToyTerm> terms, final NXPAgreeTermsListener listener) {
        // Unlike V1, all terms are sent unchanged and the caller's list is left alone.
        NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(terms);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                NXToyAgreeTermResult agreeTermsResult = (NXToyAgreeTermResult) nxToyResult;
                if (agreeTermsResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    // Runs only on success and before the listener, so the listener already sees
                    // the updated preference.
                    resetPhoneNumberFlag();
                }
                if (listener != null){
                    listener.onResult(agreeTermsResult);
                }
            }
        });
    }

    private void resetPhoneNumberFlag(){
        // The npsn is read from the session credential at the moment the reply arrives, not when
        // agree was called. An auth credential must exist at that point.
        long npsn = NXToySessionManager.getInstance().getAuthRequestCredential().getNpsn();
        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(npsn, true);
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(final List<NXToyTerm> terms, final NPListener listener) {

        NXPAgreeTermsWithoutUpdateToyTokenRequest request = new NXPAgreeTermsWithoutUpdateToyTokenRequest(terms);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // The cast happens only on success, so error results of any type pass through
                // uncast. The agreed terms become the login terms list together with the new
                // npToken.
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    NXPAgreeTermsWithoutUpdateToyTokenResult agreeTermResult = (NXPAgreeTermsWithoutUpdateToyTokenResult) nxToyResult;
                    NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setLoginTermsList(terms).setNpToken(agreeTermResult.result.npToken).build());
                }
                if (listener != null){
                    listener.onResult(nxToyResult);
                }
            }
        });
    }
}
