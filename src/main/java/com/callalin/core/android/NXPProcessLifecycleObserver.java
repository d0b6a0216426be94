package com.callalin.core.android;

public interface NXPProcessLifecycleObserver {
    void onResume();

    void onPause();
}
