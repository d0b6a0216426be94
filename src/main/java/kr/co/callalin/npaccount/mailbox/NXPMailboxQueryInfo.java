package kr.co.callalin.npaccount.mailbox;

/**
 * What the game asks of a mailbox query (read from its JSON): which mailbox, the order and the
 * page size. A page size of zero or below lets the server choose.
 */
public class NXPMailboxQueryInfo {
    public NXPMailboxType mailboxType;
    public NXPMailboxSortType sortType;
    /**
     * Left out of the JSON it is 0, so the server chooses.
     */
    public int pageSize;
}
