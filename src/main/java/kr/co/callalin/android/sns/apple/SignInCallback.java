package kr.co.callalin.android.sns.apple;

import android.os.Bundle;

/**
 * The answer of an Apple sign-in flow: the signed-in user's bundle ("userId", "idToken", "email"),
 * or an error code and message.
 */
public interface SignInCallback {
    void onSignIn(Bundle signInInfo);

    void onFailed(int errorCode, String errorMessage);
}
