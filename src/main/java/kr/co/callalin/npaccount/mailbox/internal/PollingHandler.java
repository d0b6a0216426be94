/*
 * Runs two self-repeating server requests on the looper it is given: a new-message check whose
 * results are forwarded to a CallbackHandler, and an enter-mail ping. Each message carries a
 * PollingRequestParameter. After a request completes, a copy of the message is re-sent with a
 * delay, so each loop has at most one request in flight and the interval is measured from
 * completion. A loop ends when the looper quits and the delayed send is refused; clear() only
 * stops delivery.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;
import kr.co.callalin.npaccount.mailbox.request.NXPEnterMailRequest;
import kr.co.callalin.npaccount.mailbox.request.NXPNewMessageRequest;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxNewMessageResponseResult;

public class PollingHandler extends Handler {

    static final int MSG_CHECK_NEW_MESSAGE = 12480;
    static final int MSG_ENTER_MAIL = 12481;

    private CallbackHandler callbackHandler;

    // in millisecond
    private final int NEW_MESSAGE_POLLING_TIME_MS = 3 * 1000;
    private final int ENTER_MAIL_POLLING_TIME_MS = 60 * 1000;

    public PollingHandler(Looper looper, CallbackHandler handler){
        super(looper);
        this.callbackHandler = handler;
    }

    @Override
    public void handleMessage(final Message msg) {

        // A message without a parameter object is dropped and not rescheduled, which ends that
        // loop.
        if(!(msg.obj instanceof PollingRequestParameter)){
            ToyLog.e("message object parameter is invalid: "+msg.obj);
            return;
        }

        final PollingRequestParameter pollingRequestParameter = (PollingRequestParameter) msg.obj;

        // 요청 완료 후 같은 내용으로 다시 보낼 메시지
        final Message nextMessage = Message.obtain();
        nextMessage.copyFrom(msg);

        // new message polling
        if (msg.what == MSG_CHECK_NEW_MESSAGE) {

            ToyLog.d("new message request");
            NXPNewMessageRequest nxpRequest = new NXPNewMessageRequest(pollingRequestParameter);
            NXToyRequestPostman.getInstance().postRequest(nxpRequest, 30000, 0, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult rawResult) {
                    // Only a zero error code produces an event; a failure just reschedules.
                    if (rawResult.errorCode == 0) {
                        MailboxNewMessageResponseResult result = (MailboxNewMessageResponseResult) rawResult;
                        NXPMailboxEventSet data = new NXPMailboxEventSet(result.ACCOUNT, result.CHARACTER, result.NOTE);

                        // UI thread 로 메시지 전달.
                        if (callbackHandler != null) {
                            Message message = Message.obtain();
                            message.what = CallbackHandler.MSG_RECEIVE_NEW_MAIL;
                            message.obj = data;
                            // Posting to the main-looper CallbackHandler makes the receiver run on
                            // the main thread rather than on the polling thread.
                            callbackHandler.sendMessage(message);
                        }
                    }

                    // 지연
                    sendMessageDelayed(nextMessage, NEW_MESSAGE_POLLING_TIME_MS);
                }
            });
        }

        // ping polling
        else if (msg.what == MSG_ENTER_MAIL) {

            ToyLog.d("enter mail request");

            NXPEnterMailRequest mailRequest = new NXPEnterMailRequest(pollingRequestParameter);
            NXToyRequestPostman.getInstance().postRequest(mailRequest, 30000, 0, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    // 지연
                    sendMessageDelayed(nextMessage, ENTER_MAIL_POLLING_TIME_MS);
                }
            });
        }
    }

    public void clear() {
        // Stops event delivery for requests still in flight but does not stop the polling loop
        // itself.
        this.callbackHandler = null;
    }
}
