package com.kakaogame;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for the Kakao game SDK's login entry points for a game's own UI (com.kakaogame, not
 * served by any registry here). The "user" signs in: the player id comes from the app and the
 * login kind, the member key from the player id, and each login issues a fresh access token. What
 * the user does instead can be set with {@link #setUserAnswer(int, String)}, e.g. 9001 for a
 * cancel; it holds for the next login only.
 */
public class KGSessionForCustomUI {
    private static int answerCode = KGResult.SUCCESS;
    private static String answerDescription = "";

    public static void setUserAnswer(int code, String description) {
        answerCode = code;
        answerDescription = description;
    }

    public static void loginKakao(Activity activity, KGKakaoAuthType authType, KGResultCallback<Void> callback) {
        int code = answerCode;
        String description = answerDescription;
        answerCode = KGResult.SUCCESS;
        answerDescription = "";
        if (code != KGResult.SUCCESS) {
            callback.onResult(KGResult.<Void>failure(code, description));
            return;
        }
        String seed = activity.getPackageName() + "/" + authType.name();
        String playerId = Long.toString(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        KGSession.open(new KGLocalPlayer(playerId, "mk" + playerId), UUID.randomUUID().toString());
        callback.onResult(KGResult.<Void>success(null));
    }

    public static void logout(Activity activity, KGResultCallback<Void> callback) {
        KGSession.close();
        callback.onResult(KGResult.<Void>success(null));
    }
}
