/*
 * Common base for the games requests. Its constructor sets each one up as a POST to
 * /toy/sdk/games/ plus the subclass endpoint, with a JSON Content-Type header. Subclass
 * constructors then run after it and only set the body and result class.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public abstract class NXPToyGamesRequest extends NXToyBoltRequest {

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXPToyGamesRequest() {

        // The no-argument form uses the session's auth credential and the NPSN crypto type for
        // both encryption and decryption.
        this(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
    }

    public NXPToyGamesRequest(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        super(authRequestCredential, encryptType, decryptType);

        super.setMethod(NXToyRequestMethod.POST);
        // getEndPoint is called inside this base constructor, before any subclass field is
        // initialised, so implementations must return a constant and not read instance state.
        super.addPathToHttpURL("/toy/sdk/games/" + getEndPoint());

        Map<String, String> headers = new HashMap<>();
        headers.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);

        // The map holds only the Content-Type entry, set to application/json.
        super.putMessageHeader(headers);
    }

    protected abstract String getEndPoint();

}
