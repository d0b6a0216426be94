/*
 * Identifies a mailbox user by npsn and npToken, with value equality over both fields so instances
 * work as map keys or set members; a null token is stored as an empty string.
 */
package kr.co.callalin.npaccount.mailbox.internal.model;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;

public class MailboxUser {

    public final long npsn;
    public final String npToken;

    public MailboxUser(long npsn, String npToken) {
        this.npsn = npsn;
        // Replacing null with "" keeps equals, which calls npToken.equals, from throwing, and
        // makes a null token equal to an empty one.
        this.npToken = npToken == null ? "" : npToken;
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes npsn into a Long and hashes the same two fields equals compares.
        return Arrays.hashCode(new Object[]{this.npsn, this.npToken});
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MailboxUser)) return false;
        if(this == obj) return true;
        MailboxUser other = (MailboxUser) obj;
        return this.npsn == other.npsn && this.npToken.equals(other.npToken);
    }
}
