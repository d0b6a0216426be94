package kr.co.callalin.mdev.network.session.internal.callback;

/**
 * Called on the timer's thread at each tick of NXPSessionEventTimer.
 */
public interface NXPTimerEvent {
    /**
     * Not the main thread: touching views from here needs a post to it.
     */
    void onTick();
}
