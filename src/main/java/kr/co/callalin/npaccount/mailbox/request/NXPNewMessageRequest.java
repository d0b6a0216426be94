/*
 * Builds a POST request to /api/sdk/v1/newMessage from a PollingRequestParameter. The npToken goes
 * into the x-toy-nptoken header and npsn with an optional characterId into the body, and the reply
 * is parsed as MailboxNewMessageResponseResult. It matches NXPEnterMailRequest except for the
 * path.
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

public class NXPNewMessageRequest extends NXToyMailboxRequest {
    public NXPNewMessageRequest(PollingRequestParameter param) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/sdk/v1/newMessage");

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("x-toy-nptoken", param.npToken);
        super.putMessageHeader(headerMap);

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("npsn", param.npsn);

        // A null or empty characterId leaves the key out rather than sending it blank.
        if(NXStringUtil.isNotEmpty(param.characterId)){
            bodyMap.put("characterId", param.characterId);
        }

        super.setMessageBody(bodyMap);
        super.setResultClass(MailboxNewMessageResponseResult.class);
    }
}
