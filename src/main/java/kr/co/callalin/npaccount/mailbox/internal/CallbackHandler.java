/*
 * Delivers new-mail event sets to a polling receiver on the main thread. The handler is bound to
 * the main looper and accepts only MSG_RECEIVE_NEW_MAIL messages carrying an NXPMailboxEventSet,
 * which it passes to the receiver; other message codes are ignored.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.core.toylog.ToyLog;

import java.lang.ref.WeakReference;

import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;

public class CallbackHandler extends Handler {

    static final int MSG_RECEIVE_NEW_MAIL = 12470;
    /**
     * Held weakly so that a queued message does not keep the receiver alive. Once the receiver is
     * collected, events are dropped without error.
     */
    private WeakReference<MailboxNewMessagePollingReceiver> weakMailboxNewMessagePollingReceiver;

    public CallbackHandler(MailboxNewMessagePollingReceiver receiver){
        super(Looper.getMainLooper());
        this.weakMailboxNewMessagePollingReceiver = new WeakReference<>(receiver);
    }

    /**
     * MSG_RECEIVE_NEW_MAIL 메시지가 오면 이벤트를 전달한다.
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        if(msg.what == MSG_RECEIVE_NEW_MAIL){
            // A message with the right code but the wrong payload is logged and discarded rather
            // than cast.
            if(!(msg.obj instanceof NXPMailboxEventSet)) {
                ToyLog.e("msg.obj is not instanceof NXPMailboxEventSet");
                return;
            }

            NXPMailboxEventSet eventSet = (NXPMailboxEventSet) msg.obj;
            MailboxNewMessagePollingReceiver receiver = weakMailboxNewMessagePollingReceiver.get();
            if(receiver != null){
                receiver.onReceiveEvent(eventSet);
            }
        }
    }
}
