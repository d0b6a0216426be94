/*
 * Bridges Android speech recognition to a Unity game object. The constructor creates the
 * recognizer on the activity's UI thread, and each control call later posts its work to that
 * thread too. Recognizer callbacks come back to this object and are forwarded by UnitySendMessage
 * to the object named in the constructor. Progress goes to OnSpeechEvent as codes (-1 ready, -2
 * speech began, -3 speech ended, or the raw event type), errors go to OnSpeechError, and the final
 * hypotheses go to OnSpeechResults. Creation is posted asynchronously, so a startListening call
 * that arrives before it has run finds no recognizer and reports error -1.
 */
package com.evlalio.unity.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class SpeechRecognizerManager implements RecognitionListener
{
    /**
     * Stays null until the constructor's UI-thread runnable has run, and is null again after
     * release; every control method checks it first.
     */
    private SpeechRecognizer mSpeechRecognizer = null;
    private String mGameObjectName;
    /**
     * Upper bound on how many hypotheses onResults forwards, set by startListening and never below
     * 1.
     */
    private int mMaxResults = 5;

    public static boolean isAvailable()
    {
        return SpeechRecognizer.isRecognitionAvailable(UnityPlayer.currentActivity);
    }

    public SpeechRecognizerManager(String gameObjectName)
    {
        mGameObjectName = gameObjectName;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Created inside the runnable so creation happens on the activity's UI thread,
                // using the application context.
                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(UnityPlayer.currentActivity.getApplicationContext());
                mSpeechRecognizer.setRecognitionListener(SpeechRecognizerManager.this);
            }
        });
    }

    public void startListening(final String language, final int maxResults)
    {
        if (mSpeechRecognizer == null)
        {
            // Sends -1 through the same OnSpeechError path that recognizer errors use, so the game
            // sees a failed start rather than no reply.
            onError(-1);
            return;
        }
        // Clamps the value so the subList in onResults keeps at least one hypothesis; for example,
        // maxResults 0 gives mMaxResults 1.
        mMaxResults = Math.max(1, maxResults);
        // Copies the field so the posted runnable uses the recognizer seen at call time, even if
        // release clears the field before the runnable runs.
        final SpeechRecognizer recognizer = mSpeechRecognizer;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // A null or empty language adds no EXTRA_LANGUAGE, so the recognizer uses its
                // default.
                if (language != null && language.length() > 0)
                {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
                }
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, UnityPlayer.currentActivity.getPackageName());
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
                recognizer.startListening(intent);
            }
        });
    }

    public void stopListening()
    {
        if (mSpeechRecognizer == null)
        {
            return;
        }
        final SpeechRecognizer recognizer = mSpeechRecognizer;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                recognizer.stopListening();
            }
        });
    }

    public void cancel()
    {
        if (mSpeechRecognizer == null)
        {
            return;
        }
        final SpeechRecognizer recognizer = mSpeechRecognizer;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                recognizer.cancel();
            }
        });
    }

    public void release()
    {
        if (mSpeechRecognizer == null)
        {
            return;
        }
        final SpeechRecognizer recognizer = mSpeechRecognizer;
        // Clears the field before destroy is posted, so later calls see null at once and return
        // (startListening reports -1).
        mSpeechRecognizer = null;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                recognizer.destroy();
            }
        });
    }

    // RecognitionListener callback --------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onBeginningOfSpeech()
    {
        // Codes -1 to -3 are the fixed events; onEvent passes the recognizer's own event type
        // through unchanged.
        UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", "-2");
    }

    @Override
    public void onEndOfSpeech()
    {
        UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", "-3");
    }

    @Override
    public void onError(int error)
    {
        // Receives the recognizer's error codes as well as the -1 sent by startListening.
        UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechError", Integer.toString(error));
    }

    @Override
    public void onEvent(int eventType, Bundle params)
    {
        UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", Integer.toString(eventType));
    }

    @Override
    public void onReadyForSpeech(Bundle params)
    {
        UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", "-1");
    }

    @Override
    public void onResults(Bundle results)
    {
        ArrayList<String> resultsList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Joins the first mMaxResults hypotheses with "/::/"; for example, five results with
        // mMaxResults 3 become "a/::/b/::/c".
        UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechResults",
                TextUtils.join("/::/", resultsList.subList(0, Math.min(resultsList.size(), mMaxResults))));
    }

    /**
     * Buffer, partial-result and RMS callbacks are ignored, so nothing about them reaches Unity.
     */
    @Override
    public void onBufferReceived(byte[] buffer) {}
    @Override
    public void onPartialResults(Bundle partialResults) {}
    @Override
    public void onRmsChanged(float rmsdB) {}
}
