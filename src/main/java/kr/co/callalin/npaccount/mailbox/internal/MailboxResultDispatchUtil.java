/*
 * Both overloads work the same way for the two mailbox listener types: they check the listener,
 * then hand the call to NXActivityUtil.runOnUiThread as a Runnable.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import com.callalin.core.util.NXActivityUtil;

import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;

/**
 * Hands mailbox results to the game's listener on the UI thread; a null listener gets nothing.
 */
public class MailboxResultDispatchUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private MailboxResultDispatchUtil() {}

    /**
     * The listener and result are final so the anonymous Runnable can capture them, and the result
     * reaches the listener as given.
     */
    public static void dispatchResult(final NXPMailboxListener listener, final NXToyMailboxResult result) {
        if(listener == null) {
            return;
        }

        NXActivityUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public static void dispatchResult(final NXPMailboxSettingListener listener, final NXToyMailboxSettingResult result) {
        if(listener == null) {
            return;
        }

        NXActivityUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
