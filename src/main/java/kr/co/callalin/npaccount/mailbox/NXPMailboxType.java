/*
 * Mailbox category whose JSON form is "0", "1" or "2" through Gson, while the lookup method
 * resolves constants by their Java names.
 */
package kr.co.callalin.npaccount.mailbox;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.util.NXStringUtil;

public enum NXPMailboxType {
    @SerializedName("0")
    ACCOUNT,

    @SerializedName("1")
    CHARACTER,

    @SerializedName("2")
    NOTE;

    /**
     * Matches the constant name exactly, with case sensitivity, so "NOTE" resolves but "2" returns
     * null, as does any input NXStringUtil.isNull accepts.
     */
    public static NXPMailboxType valueOrNullOf(String name) {
        if(NXStringUtil.isNull(name)) {
            return null;
        }

        for(NXPMailboxType mailboxType : NXPMailboxType.values()) {
            if(name.equals(mailboxType.name())) {
                return mailboxType;
            }
        }

        return null;
    }

}
