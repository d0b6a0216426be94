/*
 * Posts the user's answers to terms to /sdk/agreeTerms.nx with NPSN crypto, along with the stored
 * terms API version. Each term is rebuilt so that only its ID and flags are sent, and the reply is
 * mapped to NXToyAgreeTermResult.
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

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXToyAgreeTermsRequest extends NXToyBoltRequest {
    public NXToyAgreeTermsRequest(List<NXToyTerm> terms) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTerms.nx");

        HashMap<String, Object> body = new HashMap<>();
        List<NXToyTerm> list = new ArrayList<>();

        // New term objects are built rather than reusing the caller's, so the caller's list and
        // items are never modified.
        for (NXToyTerm item : terms){
            NXToyTerm term = new NXToyTerm();
            term.termID=item.termID;
            term.isAgree=item.isAgree;
            term.isUpdate=item.isUpdate;
            // Contents and title are blanked to keep the body small; only termID, isAgree and
            // isUpdate carry values.
            term.contents="";
            term.title="";
            list.add(term);
        }

        body.put("terms", list);
        // The terms API version comes from shared preferences at construction time, not from the
        // terms themselves.
        body.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        super.setMessageBody(body);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
