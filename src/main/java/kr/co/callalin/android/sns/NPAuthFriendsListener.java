package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * A provider's friend list page; hasNext tells whether another page can be asked for.
 */
public interface NPAuthFriendsListener {
    void onResult(int code, String message, boolean hasNext, Bundle friends);
}
