/*
 * Runs mailbox polling for one process-wide instance on a dedicated background thread.
 * setMailBoxNewEventPollingReceiver must be called before startEventTracking, because start hands
 * the current CallbackHandler to the new PollingHandler; without it, polling runs but no events
 * reach anyone. startEventTracking schedules one new-message check and one enter-mail ping, which
 * PollingHandler then keeps repeating. stopEventTracking quits the thread and detaches the
 * callback.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.callalin.core.toylog.ToyLog;

public class NXPMailboxEventTracker {

    /**
     * The first new-message check runs 3000 ms after start, and the first ping follows at 5000 ms.
     */
    private static final int POLLING_REQUEST_START_DELAY_TIME_MS = 3000;
    private static final int PING_REQUEST_START_DELAY_TIME_MS = 5000;

    private CallbackHandler callbackHandler;
    private PollingHandler pollingHandler;
    private HandlerThread thread;
    private boolean isRunningTask = false;

    /**
     * Lazy-holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    public static NXPMailboxEventTracker getInstance(){
        return LazyHolder.INSTANCE;
    }
    private NXPMailboxEventTracker(){}

    public void setMailBoxNewEventPollingReceiver(MailboxNewMessagePollingReceiver receiver){
        this.callbackHandler = new CallbackHandler(receiver);
    }

    /**
     * @return 이벤트 감지 태스크가 이미 동작하고 있는 상태이면 true, 그렇지 않으면 false.
     */
    public boolean isRunningTask(){
        return isRunningTask;
    }
    public void startEventTracking(long npsn, String npToken, String characterId){

        ToyLog.d("[mailbox] "+ "startEventTracking...");

        //Thread 생성 및 동작.
        thread = new HandlerThread("Mailbox Polling Thread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        //Handler 생성.
        pollingHandler = new PollingHandler(thread.getLooper(), callbackHandler);

        // 메일 이벤트 체크 메시지 발사.
        Message nxMessage = Message.obtain();
        nxMessage.what = PollingHandler.MSG_CHECK_NEW_MESSAGE;
        // Each message gets its own parameter object holding the credentials, and PollingHandler
        // reuses it for every repeat.
        nxMessage.obj = new PollingRequestParameter(npsn, npToken, characterId);
        pollingHandler.sendMessageDelayed(nxMessage, POLLING_REQUEST_START_DELAY_TIME_MS);

        // 메일 박스 시작 핑 메시지 발사
        Message nxMessage2 = Message.obtain();
        nxMessage2.what = PollingHandler.MSG_ENTER_MAIL;
        nxMessage2.obj = new PollingRequestParameter(npsn, npToken, characterId);
        pollingHandler.sendMessageDelayed(nxMessage2, PING_REQUEST_START_DELAY_TIME_MS);

        isRunningTask = true;
    }

    /**
     * Polling task 종료시킴.
     * 백그라운드 진입, 다른 유져로 전환 등의 상황에서 기존 Task 종료해야함.
     */
    public void stopEventTracking(){

        ToyLog.d("[mailbox] "+ "stopEventTracking...");

        HandlerThread temp = thread;
        thread = null;
        if(temp != null){
            // quit() stops the looper, so delayed repeats already queued are discarded and later
            // sends from request callbacks still in flight are refused.
            temp.quit();
        }

        PollingHandler handler = pollingHandler;
        thread = null;
        if(handler != null){
            // Detaching the callback keeps a request that finishes after stopping from delivering
            // events.
            handler.clear();
        }

        isRunningTask = false;
    }

    private static class LazyHolder{
        private static final NXPMailboxEventTracker INSTANCE = new NXPMailboxEventTracker();
    }
}
