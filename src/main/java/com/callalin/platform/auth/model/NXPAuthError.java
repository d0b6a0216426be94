/*
 * Carries an authentication failure as a numeric code with text and detail, plus a map of extra
 * values. Only the longer constructor fills the map, storing each value under one of the four
 * public key constants, so readers look values up by those keys and cast them back.
 */
package com.callalin.platform.auth.model;

import java.util.HashMap;
import java.util.Map;

public class NXPAuthError {

    public static final String KEY_PROVIDER_AUTHENTICATION_INFO = "NXPProviderAuthenticationInfo";
    public static final String KEY_NPSN = "npSN";
    public static final String KEY_MEMBER_ID = "memberId";
    public static final String KEY_MEMBER_TYPE = "memberType";

    public final int errorCode;
    public final String errorText;
    public final String errorDetail;

    public final Map<String /* key */, Object /* value */> dataSet = new HashMap<String, Object>();

    public NXPAuthError(int errorCode, String errorText, String errorDetail) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
    }

    /**
     * The long npSN and int memberType are autoboxed, so they come back out of the map as Long and
     * Integer.
     */
    public NXPAuthError(int errorCode, String errorText, String errorDetail, NXPProviderAuthenticationInfo authenticationInfo, long npSN, String memberId, int memberType) {
        this(errorCode, errorText, errorDetail);

        dataSet.put(KEY_PROVIDER_AUTHENTICATION_INFO, authenticationInfo);
        dataSet.put(KEY_NPSN, npSN);
        dataSet.put(KEY_MEMBER_ID, memberId);
        dataSet.put(KEY_MEMBER_TYPE, memberType);
    }

}
