/*
 * Wraps a listener so that a successful result for a logged-in session first shows the YouTube
 * reward event dialog when the service enables that feature, and only then forwards the original
 * result. dispatchResult clears the activity and listener before calling out, so the wrapped
 * listener gets a result through it at most once.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.toy.listener.NPListener;

public class NXPYoutubeRewardHandler implements NPListener {
    private Activity activity;
    private NPListener npListener;

    public NXPYoutubeRewardHandler(Activity activity, NPListener npListener) {
        this.activity = activity;
        this.npListener = npListener;
    }

    @Override
    public void onResult(final NXToyResult result) {
        boolean useYoutubeReward = NXPService.getInstance().getUseYoutubeReward();
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // All three must hold: the success code, a session whose login type is not the
        // not-logged-in value, and the reward flag; otherwise the result goes straight through.
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()
                && sessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()
                && useYoutubeReward) {
            NXPYoutubeRewardManager.getInstance().showYoutubeRewardEventDialog(activity, true, new NPListener() {
                @Override
                public void onResult(NXToyResult youtubeResult) {
                    // the original result is forwarded once the reward dialog finishes
                    dispatchResult(result);
                }
            });
        } else {
            dispatchResult(result);
        }
    }

    private void dispatchResult(NXToyResult result) {
        // The listener is copied to a local before the fields are cleared, so the callback still
        // runs after the handler has released its references.
        NPListener listener = npListener;
        activity = null;
        npListener = null;

        if (listener != null) {
            listener.onResult(result);
        }
    }
}
