package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the activity the Unity host runs. The SDK finds it by this exact name to tell a
 * Unity build (NXPProcessLifecycleCallbackManager, UnityActivationStateChecker). Like the host's,
 * it holds its player in a field of type UnityPlayer and makes itself the current activity.
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    /**
     * No content view is set here, while Unity's activity shows its player view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer();
        UnityPlayer.currentActivity = this;
    }
}
