package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineSession;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the LINE SDK's login screen (see com.linecorp.linesdk.LineSession). The login intent
 * carries the channel and the scopes; {@link #answerLogin} plays the user on that screen and gives
 * the intent the screen returns, from which {@link #getLoginResultFromIntent} reads the result.
 */
public class LineLoginApi {
    private static final String ACTION = "com.linecorp.linesdk.auth.LOGIN";
    private static final String EXTRA_CHANNEL = "channelId";
    private static final String EXTRA_SCOPES = "scopes";
    private static final String EXTRA_CODE = "responseCode";
    private static final String EXTRA_USER = "userId";
    private static final String EXTRA_NAME = "displayName";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_TOKEN = "accessToken";

    /**
     * This intent names only an action, while the LINE SDK's intent opens its own login activity.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.getCode());
        }
        return new Intent(ACTION).putExtra(EXTRA_CHANNEL, channelId).putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    /**
     * The login screen's answer to a login intent: SUCCESS signs the user in (a fresh token; the
     * email only when the email scope was asked for); any other code leaves nobody signed in.
     */
    public static Intent answerLogin(Intent loginIntent, LineApiResponseCode code, String userId, String displayName, String email) {
        Intent result = new Intent().putExtra(EXTRA_CODE, code.name());
        if (code == LineApiResponseCode.SUCCESS) {
            ArrayList<String> scopes = loginIntent.getStringArrayListExtra(EXTRA_SCOPES);
            String token = UUID.randomUUID().toString();
            String grantedEmail = scopes != null && scopes.contains(Scope.OC_EMAIL.getCode()) ? email : null;
            LineSession.open(loginIntent.getStringExtra(EXTRA_CHANNEL), new LineProfile(userId, displayName), new LineAccessToken(token), grantedEmail);
            result.putExtra(EXTRA_USER, userId).putExtra(EXTRA_NAME, displayName).putExtra(EXTRA_EMAIL, grantedEmail).putExtra(EXTRA_TOKEN, token);
        }
        return result;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_CODE) == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null, new LineApiError("no result"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_CODE));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null, null, new LineApiError(code.name()));
        }
        return new LineLoginResult(code,
                new LineProfile(intent.getStringExtra(EXTRA_USER), intent.getStringExtra(EXTRA_NAME)),
                new LineIdToken(intent.getStringExtra(EXTRA_EMAIL)),
                new LineCredential(new LineAccessToken(intent.getStringExtra(EXTRA_TOKEN))),
                null);
    }
}
