/*
 * Immutable value holding three new-event flags reported by the poller. Value equality over all
 * three flags lets NXPMailbox skip a set identical to the previous one, and hashCode agrees with
 * that equality.
 */
package kr.co.callalin.npaccount.mailbox;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;

public class NXPMailboxEventSet {

    public final boolean account;

    public final boolean character;

    public final boolean note;

    public NXPMailboxEventSet(boolean account, boolean character, boolean note) {
        this.account = account;
        this.character = character;
        this.note = note;
    }

    /**
     * True when at least one flag is set; (F,F,F) counts as no event.
     */
    public boolean hasNewEvent() {
        return account || character || note;
    }

    @Override
    public int hashCode() {
        // Boxes the three flags into an array, so sets that are equal under equals always hash the
        // same.
        return Arrays.hashCode(new Boolean[]{account, character, note});
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(!(obj instanceof NXPMailboxEventSet)) {
            return false;
        }

        NXPMailboxEventSet other = (NXPMailboxEventSet)obj;

        return account == other.account && character == other.character && note == other.note;
    }

    @Override
    public String toString() {
        // Serializes the public fields as JSON through NXJsonUtil, which gives readable log
        // output.
        return NXJsonUtil.toJsonString(this);
    }
}
