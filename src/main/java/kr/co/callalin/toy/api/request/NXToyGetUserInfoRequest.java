/*
 * Requests user info, sending an optional token and an advertising id. Before handing the result
 * on, it fills in the session's npsn and npToken.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyUserInfoResult;
import kr.co.callalin.toy.session.NXToySession;

public class NXToyGetUserInfoRequest extends NXToyRequest {

    private String thirdPartyToken;

    private String advertisingId;

    public NXToyGetUserInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools requestTools) {
        super(toySession, requestType, requestTools);
    }

    @Override
    public boolean onPreExec() {

        // memToken is left out entirely when no token was set.
        if (thirdPartyToken != null) {
            addParam("memToken", thirdPartyToken);
        }

        // adid is always sent, as an empty string when none was given.
        if (advertisingId == null) {
            advertisingId = "";
        }

        addParam("adid", advertisingId);

        return true;
    }

    @Override
    protected void onPostExec(NXToyResult baseResult) {
        // result is the same object as the casts below. The session values are written in before
        // super.onPostExec so they are in place when the result is delivered; npsnString is the
        // same npsn as text.
        NXToyUserInfoResult result = (NXToyUserInfoResult) baseResult;

        ((NXToyUserInfoResult)baseResult).result.npsn = toySession.getNpsn();
        ((NXToyUserInfoResult)baseResult).result.npToken = toySession.getNptoken();
        ((NXToyUserInfoResult)baseResult).result.npsnString = String.valueOf(toySession.getNpsn());


        super.onPostExec(result);
    }

    public void setThirdPartyToken(String token) {
        this.thirdPartyToken = token;
    }

    public void setAdvertisingId(String adftAdvertisingId) {
        this.advertisingId = adftAdvertisingId;
    }

    @Override
    protected Class getResultClass() {
        return NXToyUserInfoResult.class;
    }
}
