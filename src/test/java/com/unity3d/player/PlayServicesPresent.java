package com.unity3d.player;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's device has Play services (their signature can't be checked here). Used by the start
 * and the push tests with instrumentedPackages = "com.google.android.gms.common".
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent {
    /**
     * 0 is ConnectionResult.SUCCESS, so callers go on as if Play services were installed and
     * current.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
