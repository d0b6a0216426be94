/*
 * Holds the settings of one mailbox query, copied from an NXPMailboxQueryInfo, plus a growing set
 * of lastKeys strings. Callers can ask containsLastKeys whether a cursor string was already
 * recorded and call addLastKeys to record it.
 */
package kr.co.callalin.npaccount.mailbox.internal.model;

import java.util.HashSet;
import java.util.Set;

import kr.co.callalin.npaccount.mailbox.NXPMailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSortType;
import kr.co.callalin.npaccount.mailbox.NXPMailboxType;

public class MailboxQueryInfo {

    public final NXPMailboxType mailboxType;
    public final NXPMailboxSortType sortType;
    public final int pageSize;

    /**
     * Starts empty and is never cleared here, so it keeps every string added for the life of this
     * object; HashSet also accepts a null entry.
     */
    private Set<String> lastKeysSet;

    public MailboxQueryInfo(NXPMailboxQueryInfo nxpMailboxQueryInfo) {
        this.mailboxType = nxpMailboxQueryInfo.mailboxType;
        this.sortType = nxpMailboxQueryInfo.sortType;
        this.pageSize = nxpMailboxQueryInfo.pageSize;
        this.lastKeysSet = new HashSet<>();
    }

    /**
     * Matching uses String.equals, so only an identical text counts as already seen.
     */
    public boolean containsLastKeys(String lastKeys) {
        return lastKeysSet.contains(lastKeys);
    }

    public void addLastKeys(String lastKeys) {
        lastKeysSet.add(lastKeys);
    }

    @Override
    public String toString() {
        // Starts from Object's default toString, so the output begins with the class name and
        // identity hash code.
        return super.toString()
                + " mailboxType : " + mailboxType
                + ", sortType : " + sortType
                + ", pageSize : " + pageSize
                + ", lastKeysSet : " + lastKeysSet;
    }
}
