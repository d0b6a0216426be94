package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player class (the Unity host is not part of this build). It holds
 * the activity the host runs and takes the messages the SDK sends to the game's objects: each one
 * is logged and kept, in order, so a test or a stand-in host can read it back.
 */
public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    private static final List<Message> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
        synchronized (sentMessages) {
            sentMessages.add(new Message(gameObject, method, message));
        }
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> sentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    public static void clearSentMessages() {
        synchronized (sentMessages) {
            sentMessages.clear();
        }
    }

    /** One UnitySendMessage call. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }
}
