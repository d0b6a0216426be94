/*
 * Checks that SpeechRecognizerManager passes the Android speech recogniser's outcomes to the Unity
 * object "Speech" as UnityPlayer messages, read back as strings of the form
 * object.method(argument). Each test starts the manager, drives Robolectric's shadow of the newest
 * SpeechRecognizer, then compares the whole list of sent messages, so any extra or missing message
 * fails it. After release, a start sends OnSpeechError(-1).
 */
package com.evlalio.unity.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerManagerTest {

    private SpeechRecognizerManager manager;

    @Before
    public void setUp() {
        // The sent-message list is static and outlives a test, so it is cleared before anything
        // can send.
        UnityPlayer.clearSentMessages();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        manager = new SpeechRecognizerManager("Speech");
    }

    /**
     * Only valid after startListening, which creates the recogniser this shadow belongs to.
     */
    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.sentMessages()) {
            // Strings let a whole list be compared with one assertEquals.
            out.add(m.toString());
        }
        return out;
    }

    @Test
    public void recognisedWordsReachUnityCutToMaxResults() {
        manager.startListening("en-US", 2);
        assertEquals("en-US", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("open the door", "open the floor", "hope the door")));
        recognizer().triggerOnResults(results);

        // Three hypotheses came in but maxResults was 2, so only the first two reach Unity, joined
        // by "/::/".
        assertEquals(Arrays.asList("Speech.OnSpeechResults(open the door/::/open the floor)"), messages());
    }

    @Test
    public void recogniserErrorsReachOnSpeechErrorAndAReleasedRecogniserAnswersMinusOne() {
        manager.startListening(null, 1);
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        manager.release();
        manager.startListening(null, 1);

        // ERROR_NO_MATCH is 7; the start after release answers -1, and neither start nor release
        // sends a message of its own.
        assertEquals(Arrays.asList("Speech.OnSpeechError(7)", "Speech.OnSpeechError(-1)"), messages());
    }

    @Test
    public void callsAfterAReleaseStillPendingOnTheUiThreadAnswerMinusOne() throws Exception {
        // Unity calls from its own thread, so the release waits on the UI thread's queue
        Thread unity = new Thread(() -> {
            manager.release();
            manager.startListening("en-US", 1);
        });
        unity.start();
        unity.join();
        // The release and the start wait in the main looper's queue until this idle runs them,
        // release first, so the start finds the recogniser released.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Speech.OnSpeechError(-1)"), messages());
    }
}
