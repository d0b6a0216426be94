/*
 * Bundles provider authentication info with an error code and the values that came with that
 * error, and carries them through a Parcel. Each public constructor sets the error code plus one
 * group of values: a withdraw expiry, a nexonSN with npsn, or a member id, npsn and member type.
 * Fields outside that group keep their Java defaults of zero or null, and a Parcel round trip
 * always writes all seven fields.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;

public class NXPPendingAuthenticationInfo implements Parcelable {
    public static final Creator<NXPPendingAuthenticationInfo> CREATOR = new Creator<NXPPendingAuthenticationInfo>() {
        @Override
        public NXPPendingAuthenticationInfo createFromParcel(Parcel source) {
            return new NXPPendingAuthenticationInfo(source);
        }

        @Override
        public NXPPendingAuthenticationInfo[] newArray(int size) {
            return new NXPPendingAuthenticationInfo[size];
        }
    };

    private NXPProviderAuthenticationInfo providerAuthenticationInfo;
    /**
     * Non-zero only when set by the three-argument constructor or read from a Parcel.
     */
    private int withdrawExpiresIn;
    private long nexonSN;
    private long npsn;
    private int errorCode;

    private String memberId;
    private int memberType;

    /**
     * Shared by every public constructor to set the two fields they all have.
     */
    private NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo providerAuthenticationInfo, int errorCode) {
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.errorCode = errorCode;
    }

    public NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo providerAuthenticationInfo, int withdrawExpiresIn, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.withdrawExpiresIn = withdrawExpiresIn;
    }

    /**
     * Leaves withdrawExpiresIn at 0, memberId at null and memberType at 0.
     */
    public NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo providerAuthenticationInfo, long nexonSN, long npsn, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.nexonSN = nexonSN;
        this.npsn = npsn;
    }

    /**
     * The parameter order differs from the field order: memberId, npsn, memberType, then
     * errorCode.
     */
    public NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo providerAuthenticationInfo, String memberId, long npsn, int memberType, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.memberId = memberId;
        this.npsn = npsn;
        this.memberType = memberType;
    }

    public NXPProviderAuthenticationInfo getProviderAuthenticationInfo() {
        return this.providerAuthenticationInfo;
    }

    public int getWithdrawExpiresIn() {
        return this.withdrawExpiresIn;
    }

    public long getNexonSN() {
        return this.nexonSN;
    }

    public long getNpsn() {
        return this.npsn;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public int getMemberType() {
        return this.memberType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. A Parcel carries no field
        // names, so swapping two writeInt calls would silently swap errorCode and
        // withdrawExpiresIn on read.
        dest.writeParcelable(this.providerAuthenticationInfo, flags);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.withdrawExpiresIn);
        dest.writeLong(this.nexonSN);
        dest.writeLong(this.npsn);
        dest.writeString(this.memberId);
        dest.writeInt(this.memberType);
    }

    private NXPPendingAuthenticationInfo(Parcel in) {
        NXPProviderAuthenticationInfo info = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());
        // A null info is replaced by a not-logged-in placeholder with an empty id and password, so
        // after unparcelling getProviderAuthenticationInfo never returns null.
        if (info == null) {
            ToyLog.e("Failed to readParcel NXPProviderAuthenticationInfo");
            info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNotLogined.getValue(), "", "".toCharArray());
        }
        providerAuthenticationInfo = info;

        this.errorCode = in.readInt();
        this.withdrawExpiresIn = in.readInt();
        this.nexonSN = in.readLong();
        this.npsn = in.readLong();
        this.memberId = in.readString();
        this.memberType = in.readInt();
    }
}
