// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): a view, and a logged UnitySendMessage.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt): a plain view that hosts
 * nothing, and UnitySendMessage, which only logs each message so that runs and tests can read
 * what reached the game's scripts.
 */
public class UnityPlayer extends FrameLayout {

    public static final String TAG = "UnityPlayer";

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
