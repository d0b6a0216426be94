/*
 * Builds a POST request to /api/sdk/v1/enterMail from a PollingRequestParameter. The npToken goes
 * into the x-toy-nptoken header, npsn and an optional characterId go into the body, and the reply
 * is parsed as MailboxNewMessageResponseResult. Header, body and result class match
 * NXPNewMessageRequest; only the path differs.
 */
package kr.co.callalin.npaccount.mailbox.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyMailboxRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.mailbox.internal.PollingRequestParameter;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxNewMessageResponseResult;

public class NXPEnterMailRequest extends NXToyMailboxRequest {
    public NXPEnterMailRequest(PollingRequestParameter pollingRequestParameter) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/sdk/v1/enterMail");

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("x-toy-nptoken", pollingRequestParameter.npToken);
        super.putMessageHeader(headerMap);

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("npsn", pollingRequestParameter.npsn);
        // The characterId is sent only when non-empty, so both null and "" leave the key out of
        // the body.
        if(NXStringUtil.isNotEmpty(pollingRequestParameter.characterId)) {
            bodyMap.put("characterId", pollingRequestParameter.characterId);
        }

        super.setMessageBody(bodyMap);
        super.setResultClass(MailboxNewMessageResponseResult.class);
    }
}
