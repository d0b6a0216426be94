package com.callalin.platform.auth;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * This class contains the user update information.
 */
public final class NXPUpdatedUser {

    /**
     * This method returns NXPSN.
     *
     * @return Nexon Platform SN
     */
    public Long getNpsn() {
        // Returns null when the Builder never set this value.
        return npsn;
    }

    /**
     * This method returns NPToken.
     *
     * @return Nexon Platform Token
     */
    public String getNpToken() {
        return npToken;
    }

    /**
     * This method returns the code used to log in to the Nexon Platform server.
     *
     * @return account type
     */
    public String getNpaCode() {
        return npaCode;
    }

    /**
     * This method returns Integrated Account ID.
     * This value will be returned only if the Nexon user login flow is passed.
     *
     * @return User AccountID
     */
    public String getUserMasterKey() {
        return userMasterKey;
    }

    /**
     * This method returns login type.
     *
     * @return login type
     */
    public Integer getLoginType() {
        return loginType;
    }

    /**
     * This method returns login term id list.
     *
     * @return user login term id list
     */
    public List<NXToyTerm> getLoginTermsList() {
        // This may be null as well as empty, and it is the same list object that was given to the
        // Builder.
        return loginTermsList;
    }

    /**
     * This method returns User E-MailID.
     *
     * @return User e-mail ID
     */
    public String getEmail() {
        return email;
    }

    /**
     * This values will be returned only if user logged in through an external authentication channel.
     * This method returns external authentication provider's user ID.
     *
     * @return external authentication id
     */
    public String getExternalAuthId() {
        return externalAuthId;
    }

    /**
     * This values will be returned only if user logged in through an external authentication channel.
     * This method returns external authentication provider's OAuth token.
     *
     * @return external authentication token
     */
    public String getExternalAuthToken() {
        return externalAuthToken;
    }

    /**
     * This method returns Game Center ID.
     *
     * @return Game Center Id
     */
    public String getGcId() {
        return gcId;
    }

    /**
     * This method returns AGC ID.
     *
     * @return AGC Id
     */
    public String getAgcId() {
        return agcId;
    }

    /**
     * This method returns User profile first name.
     *
     * @return user's first name
     */
    public String getName() {
        return name;
    }

    /**
     * This method returns User profile display name.
     *
     * @return user's display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * This method returns User profile masked email.
     *
     * @return user's masked email
     */
    public String getMaskedEmail() {
        return maskedEmail;
    }

    /**
     * This method returns Nexon SN.
     *
     * @return Nexon SN
     */
    public Long getNexonSN() {
        return nexonSN;
    }

    /**
     * This method returns Lv. 1 authentication type.
     *
     * @return Lv.1 authentication type
     */
    public Integer getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    /**
     * This method returns user nickname.
     *
     * @return user nickname
     */
    public String getNexonNickName() {
        return nexonNickName;
    }

    /**
     * This method returns member SN.
     *
     * @return member SN
     */
    public Long getMemberSNForAuthSignIn() {
        // The getter name says AuthSignIn while the field and setter say AutoSignIn; they refer to
        // the same single value.
        return memberSNForAutoSignIn;
    }

    /**
     * This method returns session token.
     * This value will be returned only if the Nexon user login flow is passed.
     *
     * @return session token
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * All fields use boxed types, so a value that was never supplied reads as null rather than 0;
     * callers must check for null before unboxing.
     */
    private Long npsn;
    private String npToken;
    private String npaCode;
    private String userMasterKey;
    private Integer loginType;
    private List<NXToyTerm> loginTermsList;
    private String email;
    private String externalAuthId;
    private String externalAuthToken;
    private String gcId;
    private String agcId;
    private String name;
    private String displayName;
    private String maskedEmail;
    private Long nexonSN;
    private Integer nexonAuthLevel;
    private String nexonNickName;
    private Long memberSNForAutoSignIn;
    private String sessionToken;

    /**
     * Only the Builder can create instances, so every field is assigned once in build() and never
     * changed afterwards; any field left unset on the Builder stays null here.
     */
    private NXPUpdatedUser() {
    }

    /**
     * This class contains the user update information.
     */
    public static class Builder {

        /**
         * These fields mirror the outer class one for one; a new field must be added to the
         * Builder, given a setter, and copied in build(), or it will always be null.
         */
        private Long npsn;
        private String npToken;
        private String npaCode;
        private String userMasterKey;
        private Integer loginType;
        private List<NXToyTerm> loginTermsList;
        private String email;
        private String externalAuthId;
        private String externalAuthToken;
        private String gcId;
        private String agcId;
        private String name;
        private String displayName;
        private String maskedEmail;
        private Long nexonSN;
        private Integer nexonAuthLevel;
        private String nexonNickName;
        private Long memberSNForAutoSignIn;
        private String sessionToken;

        /**
         * This method sets NPSN.
         *
         * @param npsn NPSN
         * @return Builder
         */
        public Builder setNpsn(Long npsn) {
            // Setters do no validation, so null, empty or duplicate values are stored exactly as
            // given.
            this.npsn = npsn;
            return this;
        }

        /**
         * This method sets NPToken.
         *
         * @param npToken Nexon Platform Token
         * @return Builder
         */
        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        /**
         * This method sets the code used to log in to the Nexon Platform server.
         *
         * @param npaCode code
         * @return Builder
         */
        public Builder setNpaCode(String npaCode) {
            this.npaCode = npaCode;
            return this;
        }

        /**
         * This method sets Integrated Account ID.
         * This value will be returned only if the Nexon user login flow is passed.
         *
         * @param userMasterKey Integrated Account ID
         * @return Builder
         */
        public Builder setUserMasterKey(String userMasterKey) {
            this.userMasterKey = userMasterKey;
            return this;
        }

        /**
         * This method sets login type.
         *
         * @param loginType login type
         * @return Builder
         */
        public Builder setLoginType(Integer loginType) {
            this.loginType = loginType;
            return this;
        }

        /**
         * This method sets login terms id list.
         *
         * @param loginTermsList login terms id list
         * @return Builder
         */
        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            // The list is kept by reference and not copied, so the caller should not change it
            // after passing it in.
            this.loginTermsList = loginTermsList;
            return this;
        }

        /**
         * This method sets User E-MailID.
         *
         * @param email email
         * @return Builder
         */
        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * This values will be returned only if user logged in through an external authentication channel.
         * This method sets external authentication provider's user ID.
         *
         * @param externalAuthId external authentication id
         * @return Builder
         */
        public Builder setExternalAuthId(String externalAuthId) {
            this.externalAuthId = externalAuthId;
            return this;
        }

        /**
         * This values will be returned only if user logged in through an external authentication channel.
         * This method sets external authentication provider's OAuth token.
         *
         * @param externalAuthToken external authentication token
         * @return Builder
         */
        public Builder setExternalAuthToken(String externalAuthToken) {
            this.externalAuthToken = externalAuthToken;
            return this;
        }

        /**
         * This method sets Game Center User ID.
         *
         * @param gcId gcid
         * @return Builder
         */
        public Builder setGcId(String gcId) {
            this.gcId = gcId;
            return this;
        }

        /**
         * This method sets AGC User ID.
         *
         * @param agcId agcId
         * @return Builder
         */
        public Builder setAgcId(String agcId) {
            this.agcId = agcId;
            return this;
        }

        /**
         * This method sets User profile first name.
         *
         * @param name name
         * @return Builder
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * This method sets User profile display name.
         *
         * @param name name
         * @return Builder
         */
        public Builder setDisplayName(String name) {
            // The parameter is called name but it sets displayName, not the first-name field.
            this.displayName = name;
            return this;
        }

        /**
         * This method sets User profile masked email.
         *
         * @param maskedEmail masked email
         * @return Builder
         */
        public Builder setMaskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        /**
         * This method sets Nexon SN.
         *
         * @param nexonSN Nexon SN
         * @return Builder
         */
        public Builder setNexonSN(Long nexonSN) {
            this.nexonSN = nexonSN;
            return this;
        }

        /**
         * This method sets Lv. 1 authentication type.
         *
         * @param nexonAuthLevel Lv.1 authentication type
         * @return Builder
         */
        public Builder setNexonAuthLevel(Integer nexonAuthLevel) {
            this.nexonAuthLevel = nexonAuthLevel;
            return this;
        }

        /**
         * This method sets Nexon user nickname.
         *
         * @param nexonNickName Nexon user nickname
         * @return Builder
         */
        public Builder setNexonNickName(String nexonNickName) {
            this.nexonNickName = nexonNickName;
            return this;
        }

        /**
         * This method sets member SN.
         *
         * @param memberSN member SN
         * @return Builder
         */
        public Builder setMemberSNForAutoSignIn(Long memberSN) {
            this.memberSNForAutoSignIn = memberSN;
            return this;
        }

        /**
         * This method sets session token.
         *
         * @param sessionToken session token
         * @return Builder
         */
        public Builder setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        /**
         * This method builds the NXPUpdatedUser.
         *
         * @return NXPUpdatedUser
         */
        public NXPUpdatedUser build() {
            // Each build() call returns a new instance holding the builder's values at that
            // moment, so later setter calls on the same Builder do not change users that were
            // already built.
            NXPUpdatedUser updatedUser = new NXPUpdatedUser();

            updatedUser.npsn = npsn;
            updatedUser.npToken = npToken;
            updatedUser.npaCode = npaCode;
            updatedUser.userMasterKey = userMasterKey;
            updatedUser.loginType = loginType;
            // The list reference is passed through as given, so the built user and the Builder
            // share one list object; changes made to it through either one show up in both.
            updatedUser.loginTermsList = loginTermsList;
            updatedUser.email = email;
            updatedUser.externalAuthId = externalAuthId;
            updatedUser.externalAuthToken = externalAuthToken;
            updatedUser.gcId = gcId;
            updatedUser.agcId = agcId;
            updatedUser.name = name;
            updatedUser.displayName = displayName;
            updatedUser.maskedEmail = maskedEmail;
            updatedUser.nexonSN = nexonSN;
            updatedUser.nexonAuthLevel = nexonAuthLevel;
            updatedUser.nexonNickName = nexonNickName;
            updatedUser.memberSNForAutoSignIn = memberSNForAutoSignIn;
            // If a new field is added to the class, it must be copied here as well, or built users
            // will always have null for it.
            updatedUser.sessionToken = sessionToken;

            return updatedUser;
        }
    }
}
