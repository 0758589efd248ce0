package com.drararix.x3dgame.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Keeps the platform functions by id and sends script callbacks to the engine.
 */
public class PlatformInterfaceManager {

    private static final String TAG = "PlatformInterfaceMgr";
    private static PlatformInterfaceManager sInstance;

    private final HashMap<Integer, PlatformInterface> mFuncs = new HashMap<Integer, PlatformInterface>();

    public static synchronized PlatformInterfaceManager Instance() {
        if (sInstance == null) {
            sInstance = new PlatformInterfaceManager();
        }
        return sInstance;
    }

    /**
     * A later function under the same id replaces the earlier one.
     */
    public void RegistPlatformFunc(int id, PlatformInterface func) {
        mFuncs.put(id, func);
    }

    /**
     * Runs the function registered under id; an unknown id is logged and answers null.
     */
    public String CallPlatformFunc(int id, String json, int callbackId) {
        PlatformInterface func = mFuncs.get(id);
        if (func == null) {
            Log.e(TAG, "CallPlatformFunc: no function " + id);
            return null;
        }
        return func.PlatformFunc(json, callbackId);
    }

    /**
     * Sends GameMain.CallScriptFunc("funcId|text"); the script splits at the first '|'.
     */
    public void CallScriptFunc(int funcId, String text) {
        UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", funcId + "|" + text);
    }
}
