/*
 * Holds a security token and a member SN next to a wrapped authentication info, and answers every
 * identity getter it overrides from that wrapped object. Parcel writing and reading keep one
 * order: base fields through super, then the wrapped info, the token and the SN. getLoginType and
 * getEncryptedMemberSN are not overridden, so they come from this object's own base fields.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;

/**
 * Wraps another authentication info and forwards credential getters to it, so the empty id and
 * password passed to super are never returned by these overrides. A Parcel carries the wrapped
 * info, the security token and the member SN after the base fields.
 */
public class NXPKrpcProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {
    public static final Creator<NXPKrpcProviderAuthenticationInfo> CREATOR = new Creator<NXPKrpcProviderAuthenticationInfo>() {
        @Override
        public NXPKrpcProviderAuthenticationInfo createFromParcel(Parcel source) {
            return new NXPKrpcProviderAuthenticationInfo(source);
        }

        @Override
        public NXPKrpcProviderAuthenticationInfo[] newArray(int size) {
            return new NXPKrpcProviderAuthenticationInfo[size];
        }
    };

    private NXPProviderAuthenticationInfo  authenticationInfo;
    private String securityToken;
    private Long   memberSNForAuthSignIn;

    public NXPKrpcProviderAuthenticationInfo(int loginType, NXPProviderAuthenticationInfo authenticationInfo, String securityToken, Long memberSNForAuthSignIn) {
        // getLoginType reports this loginType, not the wrapped info's.
        super(loginType, "", "".toCharArray());

        this.authenticationInfo     = authenticationInfo;
        this.securityToken          = securityToken;
        this.memberSNForAuthSignIn  = memberSNForAuthSignIn;
    }

    protected NXPKrpcProviderAuthenticationInfo(Parcel in) {
        super(in);
        // writeParcelable records the concrete class, so a wrapped subclass is rebuilt through its
        // own CREATOR when read back here.
        this.authenticationInfo     = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());
        this.securityToken          = in.readString();
        // readValue restores the SN as a Long, null included, matching writeValue in
        // writeToParcel.
        this.memberSNForAuthSignIn  = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first because the Parcel constructor calls super(in) before
        // reading the three fields below.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(authenticationInfo, flags);
        dest.writeString(securityToken);
        dest.writeValue(memberSNForAuthSignIn);
    }

    @Override
    public String getId()
    {
        return (authenticationInfo == null) ? null : authenticationInfo.getId();
    }

    @Override
    public char[] getPasswordChars()
    {
        return (authenticationInfo == null) ? null : authenticationInfo.getPasswordChars();
    }

    @Override
    public String getEmail() {
        return (authenticationInfo == null) ? null : authenticationInfo.getEmail();
    }

    @Override
    public String getFbBizToken() {
        return (authenticationInfo == null) ? null : authenticationInfo.getFbBizToken();
    }

    /**
     * Wipes the wrapped info's password. With no wrapped info there is nothing to clear.
     */
    @Override
    public void clearPasswordChars()
    {
        if (authenticationInfo!=null)
            authenticationInfo.clearPasswordChars();
    }

    @Override
    public String getGcid()
    {
        return (authenticationInfo == null) ? null : authenticationInfo.getGcid();
    }

    @Override
    public String getName()
    {
        return (authenticationInfo == null) ? null : authenticationInfo.getName();
    }

    /**
     * Returns the SN given at construction or read from the Parcel, which may be null.
     */
    public Long    getMemberSNForAutoSignIn(){ return memberSNForAuthSignIn; }
    public String  getSecurityToken()        { return securityToken;          }
}
