/*
 * Builds a POST request that records the user's answers to a list of terms and parses the reply as
 * NXPAgreeTermsWithoutUpdateToyTokenResult. It sends a stripped copy of each term, keeping only
 * its ID and its agree and update flags, together with the terms API version held in common
 * preferences. The session's auth credential and NPSN crypto in both directions are fixed when the
 * constructor runs.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;

public class NXPAgreeTermsWithoutUpdateToyTokenRequest extends NXToyBoltRequest {
    public NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> terms) {
        // The credential is fetched from the session manager at the moment the constructor runs,
        // not passed in by the caller.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx");

        //term.contents, term.title은 빈 값으로 전송한다.
        List<NXToyTerm> termsToPost = new ArrayList<>();
        // Each term is copied rather than edited, so the caller's objects keep their title and
        // contents. An empty list posts an empty terms list, and a null list throws
        // NullPointerException here.
        for (NXToyTerm term : terms) {
            NXToyTerm t = new NXToyTerm();
            t.termID = term.termID;
            t.isAgree = term.isAgree;
            t.isUpdate = term.isUpdate;
            t.contents = "";
            t.title= "";

            termsToPost.add(t);
        }

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("terms", termsToPost);
        // termsApiVer is read from preferences while the request is being built, not when it is
        // sent.
        messageBody.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        super.setMessageBody(messageBody);

        super.setResultClass(NXPAgreeTermsWithoutUpdateToyTokenResult.class);
    }
}
