// Stand-in for the Unity engine's UnityPlayer (not the engine): it logs and keeps each message
// that the app sends to the engine.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** Each message sent, in order, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(new String[]{gameObject, methodName, message});
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
