/*
 * Builds a GET request to /api/sdk/v1/setting that carries only the npToken in the x-toy-nptoken
 * header, with no body, and maps the reply to MailboxSettingResponseResult.
 */
package kr.co.callalin.npaccount.mailbox.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyMailboxRequest;

import kr.co.callalin.npaccount.mailbox.result.internal.MailboxSettingResponseResult;

public class NXPMailboxSettingRequest extends NXToyMailboxRequest {
    public NXPMailboxSettingRequest(String npToken) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/api/sdk/v1/setting");

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("x-toy-nptoken", npToken);
        super.putMessageHeader(headerMap);

        super.setResultClass(MailboxSettingResponseResult.class);
    }
}
