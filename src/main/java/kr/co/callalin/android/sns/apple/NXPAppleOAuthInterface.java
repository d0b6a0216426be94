package kr.co.callalin.android.sns.apple;

import android.app.Activity;

/**
 * An Apple sign-in flow as NXPAppleSignIn uses it: sign in through a callback, sign out, and the
 * stored session's state, token, email and user id.
 */
public interface NXPAppleOAuthInterface {
    /**
     * The outcome arrives only through the callback, not as a return value.
     */
    void signIn(Activity activity, SignInCallback callback);

    void signOut();

    boolean isConnected();

    String getAccessToken();

    String getEmail();

    String getUserId();
}
