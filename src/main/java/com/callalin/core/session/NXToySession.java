/*
 * Holds one login session's identifiers, tokens, account fields and login terms. Public getters
 * expose the values, and the package-private setters let only same-package code, such as the
 * session manager, change them. The manager never edits its live session in place: it takes
 * copy(), applies changes to that copy and swaps it in. toString() produces a JSON summary with
 * secrets replaced so it can be logged.
 */
package com.callalin.core.session;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXToySession {

    private long npsn;
    private String nptoken;
    private String serviceId;
    private String umKey;
    private String emailAccountId;
    /**
     * Starts as the not-logged-in type value, so a freshly constructed session counts as logged
     * out. The manager compares against this value to decide whether a deletion fires a change
     * event.
     */
    private int type = NXToyLoginType.LoginTypeNotLogined.getValue();
    private String externalAuthId;
    private String externalAuthToken;
    private String npacode;
    private String gcId;
    private String gpgId;
    private String agcId;
    private String name;
    private String emailId;
    private List<NXToyTerm> loginTermsList;
    private long nexonSn;
    /**
     * Stays at -1 until an update supplies a level.
     */
    private int nexonAuthLevel = -1;
    private String nexonNickName;
    private String maskedEmailId;
    private String displayName;
    private long memberSNForAutoSignIn;
    /**
     * Marked transient, so a JSON serializer that honours transient (Gson does by default) leaves
     * it out of the persisted session. copy() still assigns it directly.
     */
    private transient String sessionToken;

    private Map<String, Object> tempUserLoginInfo;
    private Map<Long, Map<String, Object>> tempUserLoginInfoForNpsn;

    public long getNpsn() {
        return this.npsn;
    }

    public String getNptoken() {
        return this.nptoken;
    }

    /**
     * Returns an empty string instead of null, as do the next three getters. The remaining string
     * getters can return null.
     */
    public String getUMKey() { return this.umKey == null ? "" : this.umKey; }

    public String getExternalAuthId() {
        return this.externalAuthId == null ? "" : this.externalAuthId;
    }
    public String getExternalAuthToken() {
        return this.externalAuthToken == null ? "" : this.externalAuthToken;
    }
    public String getNpaCode() {
        return this.npacode == null ? "" : this.npacode;
    }
    public int getType() { return this.type; }
    public String getGcId() { return this.gcId; }
    public String getGpgId() { return this.gpgId; }
    public String getAgcId() { return this.agcId; }
    public String getEmailId() {
        return this.emailId;
    }
    public String getName() {
        return this.name;
    }
    public List<NXToyTerm> getLoginTermsList() {
        return this.loginTermsList;
    }
    public long getNexonSn() {
        return this.nexonSn;
    }
    public int getNexonAuthLevel() {
        return this.nexonAuthLevel;
    }
    public String getNexonNickName() {
        return this.nexonNickName;
    }
    void setNexonNickName(String nexonNickName) { this.nexonNickName = nexonNickName; }
    public   String getMaskedEmailId() {
        return maskedEmailId;
    }
    public String getDisplayName() {
        return displayName;
    }
    public long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    public String getSessionToken() { return sessionToken; }

    /**
     * Package-private setters: code outside this package can read a session but cannot change it.
     */
    void setNPToken(String token) {
        this.nptoken = token;
    }
    void setNpsn(final long npsn) {
        this.npsn = npsn;
    }
    void setUMKey(String umKey) {
        this.umKey = umKey;
    }
    void setType(int type) { this.type = type; }
    void setExternalAuthId(String externalAuthId) {
        this.externalAuthId = externalAuthId;
    }
    void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }
    void setNpaCode(String npacode) { this.npacode = npacode; }
    void setGcId(String gcId) { this.gcId = gcId; }
    void setGpgId(String gpgId) { this.gpgId = gpgId; }
    void setAgcId(String agcId) { this.agcId = agcId; }
    void setName(String name) { this.name = name; }
    void setEmailId(String emailId) {
        this.emailId = emailId;
    }
    void setLoginTermsList(List<NXToyTerm> loginTermsList) { this.loginTermsList = loginTermsList; }
    void setNexonSn(long nexonSn) { this.nexonSn = nexonSn; }
    void setNexonAuthLevel(int nexonAuthLevel) { this.nexonAuthLevel = nexonAuthLevel; }
    void setMaskedEmailId(String maskedEmailId) { this.maskedEmailId = maskedEmailId; }
    void setDisplayName(String displayName) { this.displayName = displayName; }
    void setMemberSNForAutoSignIn(long memberSNForAutoSignIn) { this.memberSNForAutoSignIn = memberSNForAutoSignIn; }
    void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }

    /**
     * Builds an independent session so the manager can stage changes without touching the one
     * observers already hold. Strings and primitives are shared as-is; only the terms list needs
     * duplicating.
     */
    public NXToySession copy() {
        NXToySession session = new NXToySession();

        session.npsn                   = this.npsn;
        session.nptoken                = this.nptoken;
        // serviceId and emailAccountId have no setters, so they reach a session only through
        // deserialization and are carried across here.
        session.serviceId              = this.serviceId;
        session.umKey                  = this.umKey;
        session.emailAccountId         = this.emailAccountId;
        session.type                   = this.type;
        session.externalAuthId         = this.externalAuthId;
        session.externalAuthToken      = this.externalAuthToken;
        session.npacode                = this.npacode;
        session.gcId                   = this.gcId;
        session.gpgId                  = this.gpgId;
        session.agcId                  = this.agcId;
        session.name                   = this.name;
        session.emailId                = this.emailId;

        // The list is round-tripped through JSON so the copy gets new term objects. Editing the
        // copy's list or its terms then leaves the original untouched. A null list is left null in
        // the copy.
        List<NXToyTerm> loginTermsList = this.loginTermsList;
        if (loginTermsList != null) {
            String loginTermsListJsonString = NXJsonUtil.toJsonString(loginTermsList);
            Type loginTermsListType = new TypeToken<List<NXToyTerm>>() {}.getType();
            List<NXToyTerm> copiedLoginTermsList = NXJsonUtil.fromObject(
                    loginTermsListJsonString,
                    loginTermsListType
            );
            session.loginTermsList = copiedLoginTermsList;
        }

        session.nexonSn                = this.nexonSn;
        session.nexonAuthLevel         = this.nexonAuthLevel;
        session.nexonNickName          = this.nexonNickName;
        session.maskedEmailId          = this.maskedEmailId;
        session.displayName            = this.displayName;
        session.memberSNForAutoSignIn  = this.memberSNForAutoSignIn;
        // Copied explicitly because this in-memory copy, unlike a JSON round trip, is not affected
        // by the transient modifier.
        session.sessionToken           = this.sessionToken;

        return session;
    }

    /**
     * Masks email fields and replaces names and tokens with "hidden" so the output can
     * be logged.
     */
    @Override
    public String toString() {
        // A HashMap is used, so the key order in the JSON output is not fixed.
        Map<String, Object> map = new HashMap<>();

        map.put("npsn", npsn);
        map.put("nptoken", "hidden");
        map.put("serviceId", serviceId);
        map.put("umKey", "hidden");
        map.put("emailAccountId", NXStringUtil.getMaskedEmail(emailAccountId));
        map.put("type", type);
        map.put("externalAuthId", externalAuthId);
        map.put("externalAuthToken", "hidden");
        map.put("npacode", npacode);
        map.put("name", "hidden");
        map.put("emailId", NXStringUtil.getMaskedEmail(emailId));
        // The terms are embedded as serialized objects rather than masked.
        map.put("loginTermsList", loginTermsList);
        map.put("nexonSn", nexonSn);
        map.put("nexonAuthLevel", nexonAuthLevel);
        map.put("nexonNickName", "hidden");
        map.put("maskedEmailId", maskedEmailId);
        map.put("displayName", "hidden");
        map.put("memberSNForAutoSignIn", memberSNForAutoSignIn);
        map.put("sessionToken", "hidden");

        return NXJsonUtil.toJsonString(map);
    }

}
