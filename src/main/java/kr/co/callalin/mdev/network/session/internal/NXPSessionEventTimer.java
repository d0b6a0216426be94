/*
 * Drives a repeating ping tick for a session. startSendPingTimer replaces any running timer with a
 * new one that calls the event's onTick every 30 seconds, with the first tick after 30 seconds.
 * The ticks run on the timer's own background thread. cancelSendPingTimer stops both the timer and
 * its task and can be called any number of times.
 */
package kr.co.callalin.mdev.network.session.internal;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.callalin.mdev.network.session.internal.callback.NXPTimerEvent;

public class NXPSessionEventTimer {
    /**
     * In seconds; multiplied by 1000 below to give the 30000 ms delay and period.
     */
    private final int SEND_PING_INTERVAL = 30;

    private Timer sendPingTimer;
    private TimerTask sendPingTimerTask;

    public void cancelSendPingTimer(){
        if (sendPingTimer != null) {
            sendPingTimer.cancel();
            sendPingTimer = null;
        }

        if (sendPingTimerTask != null) {
            sendPingTimerTask.cancel();
            sendPingTimerTask = null;
        }
    }

    public void startSendPingTimer(NXPTimerEvent timerEvent) {
        final NXPTimerEvent timerEvt = timerEvent;

        // Cancelling first means each instance runs at most one ping timer thread.
        cancelSendPingTimer();

        sendPingTimer = new Timer("SendPingTimer");
        sendPingTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (timerEvt != null) {
                    timerEvt.onTick();
                }
            }
        };

        // Fixed-rate scheduling keeps the 30-second schedule, so if a tick runs late, the
        // following ticks fire sooner to catch up.
        sendPingTimer.scheduleAtFixedRate(sendPingTimerTask, SEND_PING_INTERVAL * 1000, SEND_PING_INTERVAL * 1000);
    }

}
