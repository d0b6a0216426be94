/*
 * Drives achievements and leaderboard scores through NPAccount and checks what comes back. An
 * unlock before connecting must be refused. The test then connects by handing
 * NPActivityResultManager a sign-in result, unlocks an achievement and reads it back, and submits
 * a score and reads it back. Every call answers into the one `results` queue, and `take()` drains
 * it while idling the main looper, so each call has to be made and awaited in turn.
 */
package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;

import org.junit.Test;
import kr.co.callalin.npaccount.NPAccount;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Achievements and scores go through NPAccount and the game center manager to the Play Games provider that
 * NXPProviderManager made, and from it to the Play Games stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * `add` on a full `ArrayBlockingQueue` throws `IllegalStateException`; since each call's
     * answer is taken before the next call, at most one answer waits here at a time.
     */
    private final BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(4);

    /**
     * Runs up to 200 rounds of idling the main looper and then waiting 50 ms, about ten seconds in
     * all, so callbacks posted to the main thread can run and reach the queue before the test
     * gives up.
     */
    private NXToyResult take() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            NXToyResult result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void anAchievementUnlockAndAScoreSubmitReachTheGamePlatform() throws Exception {
        NPAccount games = NPAccount.getInstance(activity);

        // not connected yet: nothing is sent
        games.unlockAchievementImmediate(activity, "first-win", results::add);
        // The first answer must be `GOOGLE_NOT_CONNECTED`, because no sign-in result has been
        // delivered yet.
        assertEquals(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), take().errorCode);

        games.connectGamePlatform(activity, results::add);
        // Idling lets any main-thread work the connect posted run before the sign-in result below
        // is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // The account is built from a JSON string carrying an id, a display name and a granted
        // `games` scope.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"2024\",\"displayName\":\"Player Two\","
                + "\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"obf-2\",\"grantedScopes\":[\"games\"]}");
        // The result is routed by `NPGoogleGame.RC_SIGN_IN`, with `RESULT_OK` and the account
        // under the `googleSignInAccount` extra; the connect's callback then answers with error
        // code 0.
        NPActivityResultManager.getInstance().onActivityResult(NPGoogleGame.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        assertEquals(0, take().errorCode);

        games.unlockAchievementImmediate(activity, "first-win", results::add);
        assertEquals(0, take().errorCode);
        // Passing `true` here and reading back exactly one achievement, `first-win`, in
        // `STATE_UNLOCKED` shows the unlock above was kept.
        games.loadAchievementData(activity, true, results::add);
        NXToyAchievementsResult achievements = (NXToyAchievementsResult) take();
        assertEquals(0, achievements.errorCode);
        assertEquals(1, achievements.result.achievements.size());
        assertEquals("first-win", achievements.result.achievements.get(0).achievementID);
        assertEquals(Achievement.STATE_UNLOCKED, achievements.result.achievements.get(0).state);

        games.submitScoreImmediate(activity, "high-score", 1200, results::add);
        assertEquals(0, take().errorCode);
        games.loadCurrentPlayerLeaderboardScore(activity, "high-score", 2, 0, results::add);
        NXToyLeaderboardScoreResult score = (NXToyLeaderboardScoreResult) take();
        assertNotNull(score.result.score);
        // The raw score read back must equal the 1200 submitted just before.
        assertEquals(1200, score.result.score.rawScore);
    }
}
