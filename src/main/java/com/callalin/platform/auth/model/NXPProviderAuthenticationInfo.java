/*
 * Holds the credentials and identity values of one login: login type, id, password, email and
 * several optional tokens and identifiers. gcid, encryptedMemberSN and name are set only by copy,
 * UpdateBuilder or Parcel reading. The password may be a char array from a constructor or a String
 * from a Parcel. getPasswordChars picks between the two, and copy and UpdateBuilder fold either
 * one into the char array of a new instance.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NXPProviderAuthenticationInfo implements Parcelable {

    public static final Creator CREATOR = new Creator<NXPProviderAuthenticationInfo>() {
        @Override
        public NXPProviderAuthenticationInfo createFromParcel(Parcel source) {
            return new NXPProviderAuthenticationInfo(source);
        }

        @Override
        public NXPProviderAuthenticationInfo[] newArray(int size) {
            return new NXPProviderAuthenticationInfo[size];
        }
    };

    private final int loginType;
    private final String id;
    private String password;
    private char[] passwordChars;
    private final String email;
    private final String fbBizToken;

    // OAuth External Token.
    private String naverAccessToken;

    // Nexon Sign In Process for GCID.
    private String gcid;
    // Nexon Sign In Process for npsn.
    private String encryptedMemberSN;

    private String name;

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password) {
        this(loginType, id, password, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, String email) {
        this(loginType, id, password, email, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, String email, String fbBizToken) {
        this.loginType = loginType;
        this.id = id;
        // The caller's array is copied, so the caller may wipe its own array afterwards without
        // affecting this instance. A null password stays null.
        this.passwordChars = (password != null) ? Arrays.copyOf(password, password.length) : null;
        this.email = email;
        this.fbBizToken = fbBizToken;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getId() {
        return this.id;
    }

    public char[] getPasswordChars() {
        // A non-blank password String, which only Parcel reading sets, wins and is returned as a
        // new array. Otherwise the held array itself is returned, not a copy, so
        // clearPasswordChars also zeroes what callers received.
        if (NXStringUtil.isNotBlank(password)) {
            return password.toCharArray();
        }
        return this.passwordChars;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFbBizToken() {
        return this.fbBizToken;
    }

    /**
     * Zeroes the characters before dropping the reference. A password String read from a Parcel is
     * untouched, and getPasswordChars still returns it.
     */
    public void clearPasswordChars() {
        if (this.passwordChars != null) {
            Arrays.fill(this.passwordChars, '\0');
            this.passwordChars = null;
        }
    }

    public String getGcid() {
        return this.gcid;
    }

    public String getEncryptedMemberSN() {
        return this.encryptedMemberSN;
    }

    public String getName() {
        return this.name;
    }

    public NXPProviderAuthenticationInfo copy() {
        char[] passwordChars = null;
        // A non-empty password String is preferred over the array. Either way the new instance
        // owns a fresh array, because the constructor copies it again.
        if (NXStringUtil.isNotEmpty(this.password)) {
            passwordChars = this.password.toCharArray();
        } else {
            passwordChars = this.passwordChars != null ? Arrays.copyOf(this.passwordChars, this.passwordChars.length) : null;
        }
        NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(this.loginType, this.id, passwordChars, this.email, this.fbBizToken);
        // These fields have no constructor parameter, so they are assigned directly on the new
        // instance.
        authenticationInfo.gcid = this.gcid;
        authenticationInfo.encryptedMemberSN = this.encryptedMemberSN;
        authenticationInfo.name = this.name;
        return authenticationInfo;
    }

    public String getExternalAuthToken() {
        // For the six listed login types null is returned. For any other type, the value from
        // getPasswordChars is returned as a String, or null when neither password form is set.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(this.loginType)) {
            case LoginTypeEmail:
            case LoginTypeNXCom:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
            case LoginTypeGuest:
            case LoginTypeGameCenter:
                return null;
            default:
                char[] passwordChars = getPasswordChars();
                if (passwordChars != null)
                    return new String(passwordChars);
                break;
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten fields in the same order the Parcel constructor reads them. writeCharArray
        // and createCharArray both carry a null array as null.
        dest.writeInt(this.loginType);
        dest.writeString(this.id);
        dest.writeString(this.password);
        dest.writeCharArray(this.passwordChars);
        dest.writeString(this.email);
        dest.writeString(this.fbBizToken);
        dest.writeString(this.naverAccessToken);
        dest.writeString(this.gcid);
        dest.writeString(this.encryptedMemberSN);
        dest.writeString(this.name);
    }

    protected NXPProviderAuthenticationInfo(Parcel in) {
        this.loginType = in.readInt();
        this.id = in.readString();
        this.password = in.readString();
        this.passwordChars = in.createCharArray();
        this.email = in.readString();
        this.fbBizToken = in.readString();
        this.naverAccessToken = in.readString();
        this.gcid = in.readString();
        this.encryptedMemberSN = in.readString();
        this.name = in.readString();
    }

    @Override
    public String toString() {
        // Builds a JSON string with only six keys: the password always appears as hidden and the
        // email is masked, while gcid, name and naverAccessToken are left out.
        Map<String, Object> fields = new HashMap<>();
        fields.put("loginType", loginType);
        fields.put("id", id);
        fields.put("pw", "hidden");
        fields.put("email", NXStringUtil.getMaskedEmail(email));
        fields.put("fbBizToken", fbBizToken);
        fields.put("encryptedMemberSN", encryptedMemberSN);
        return NXJsonUtil.toJsonString(fields);
    }

    /**
     * Makes a new instance from an existing one, replacing only the values set on the builder. The
     * original is not changed.
     */
    public static class UpdateBuilder {

        private final NXPProviderAuthenticationInfo originalAuthInfo;

        /**
         * Boxed so that an unset login type, held as null, can be told apart from any int value.
         */
        private Integer loginType;
        private String gcid;
        private String encryptedMemberSN;
        private String name;

        public UpdateBuilder(NXPProviderAuthenticationInfo authInfo) {
            this.originalAuthInfo = authInfo;
        }

        public UpdateBuilder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public UpdateBuilder setEncryptedMemberSN(String encryptedMemberSN) {
            this.encryptedMemberSN = encryptedMemberSN;
            return this;
        }

        public UpdateBuilder setGcid(String gcid) {
            this.gcid = gcid;
            return this;
        }

        public UpdateBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public NXPProviderAuthenticationInfo build() {
            // Each builder value left null falls back to the original's, so the builder cannot
            // clear a value to null. For example, setting only gcid keeps the original login type,
            // encryptedMemberSN and name.
            int loginType = this.loginType != null ? this.loginType : originalAuthInfo.loginType;
            String id = originalAuthInfo.id;
            // getPasswordChars carries over a password String read from a Parcel. The constructor
            // copies the array, so the result does not share it with the original.
            char[] passwordChars = originalAuthInfo.getPasswordChars();
            String email = originalAuthInfo.email;
            String fbBizToken = originalAuthInfo.fbBizToken;
            String gcid = this.gcid == null ? originalAuthInfo.gcid : this.gcid;
            String encryptedMemberSN = this.encryptedMemberSN == null ? originalAuthInfo.encryptedMemberSN : this.encryptedMemberSN;
            String name = this.name == null ? originalAuthInfo.name : this.name;

            NXPProviderAuthenticationInfo updatedAuthInfo = new NXPProviderAuthenticationInfo(loginType, id, passwordChars, email, fbBizToken);
            updatedAuthInfo.gcid = gcid;
            updatedAuthInfo.encryptedMemberSN = encryptedMemberSN;
            updatedAuthInfo.name = name;
            return updatedAuthInfo;
        }
    }

}
