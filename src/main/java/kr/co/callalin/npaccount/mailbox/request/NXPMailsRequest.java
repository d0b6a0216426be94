/*
 * Builds a POST request to /api/sdk/v1/mails for one page of mails. The npToken goes into the
 * x-toy-nptoken header, and the body holds svcId, mailboxType, sortType, a nested user object with
 * npsn and an optional characterId, and the optional pageSize and lastKeys. The reply is parsed as
 * MailboxMailsResponseResult.
 */
package kr.co.callalin.npaccount.mailbox.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyMailboxRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.mailbox.result.internal.MailboxMailsResponseResult;

import org.json.JSONObject;

public class NXPMailsRequest extends NXToyMailboxRequest {
    public NXPMailsRequest(int svc,
                           long npsn,
                           String npToken,
                           String boxType,
                           String characterId,
                           int size,
                           JSONObject lastKeys,
                           String sortType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/sdk/v1/mails");

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("x-toy-nptoken", npToken);
        super.putMessageHeader(headerMap);

        // Here npsn and characterId are nested under "user", whereas the polling requests put them
        // at the top level of the body.
        Map<String, Object> user = new HashMap<>();
        user.put("npsn", npsn);
        if(NXStringUtil.isNotEmpty(characterId)){
            user.put("characterId", characterId);
        }

        Map<String, Object> bodyMap = new HashMap<>();

        bodyMap.put("svcId", svc);
        bodyMap.put("mailboxType", boxType);
        bodyMap.put("user", user);
        // A size of zero or below omits the key, e.g. size 0 sends no pageSize at all.
        if(size > 0){
            bodyMap.put("pageSize", size);
        }

        // A null or empty JSONObject both omit lastKeys, so a request with no cursor sends no such
        // key.
        if(lastKeys != null && lastKeys.length() > 0){
            bodyMap.put("lastKeys", lastKeys);
        }

        // The sortType is always put, even when it is null.
        bodyMap.put("sortType", sortType);
        super.setMessageBody(bodyMap);
        super.setResultClass(MailboxMailsResponseResult.class);
    }
}
