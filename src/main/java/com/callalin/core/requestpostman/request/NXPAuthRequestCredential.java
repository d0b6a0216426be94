/*
 * Immutable pair of a numeric npsn and a token string, built either from explicit values or from a
 * session's values at construction time.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.session.NXToySession;

public class NXPAuthRequestCredential {
    private final long npsn;
    private final String npToken;

    public NXPAuthRequestCredential(long npsn, String npToken) {
        this.npsn = npsn;
        this.npToken = npToken;
    }

    /**
     * Both values are read once here, and the fields are final, so this credential keeps them even
     * if the session changes later.
     */
    public NXPAuthRequestCredential(NXToySession session) {
        this.npsn = session.getNpsn();
        this.npToken = session.getNptoken();
    }

    public long getNpsn() {
        return this.npsn;
    }

    public String getNpToken() {
        return this.npToken;
    }
}
