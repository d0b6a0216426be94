/*
 * Sort order whose JSON form is "0" or "1" through Gson, while the lookup method resolves
 * constants by their Java names.
 */
package kr.co.callalin.npaccount.mailbox;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.util.NXStringUtil;

public enum NXPMailboxSortType {
    @SerializedName("0")
    SEND_DATE,

    @SerializedName("1")
    EXPIRE_DATE;

    /**
     * Matches the constant name exactly, with case sensitivity, so "SEND_DATE" works but "0" or
     * "send_date" returns null.
     */
    public static NXPMailboxSortType valueOrNullOf(String name) {
        if(NXStringUtil.isNull(name)) {
            return null;
        }

        for(NXPMailboxSortType sortType : NXPMailboxSortType.values()) {
            if(name.equals(sortType.name())) {
                return sortType;
            }
        }

        return null;
    }
}
