package com.drararix.x3dgame.lib;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Voice input for the engine. The speech recognition was a cloud service and is not rebuilt: the
 * clip is recorded to the path set, through SoundRecorderHelper; VoiceStop hands its path to
 * GameMain.OnVoiceFinish, VoiceCancel deletes it.
 */
public class IflytekSoundRecorderHelper {

    private static String mPath;

    /** Nothing to set up: recording goes through SoundRecorderHelper, set up with the activity. */
    public static void init(Activity activity) {
    }

    public static void SetPath(String path) {
        mPath = path;
    }

    /** Starts recording; X3DGameActivity has checked RECORD_AUDIO. */
    public static void VoiceStart() {
        SoundRecorderHelper.start(mPath);
    }

    public static void VoiceStop() {
        String path = SoundRecorderHelper.stop();
        if (path != null) {
            UnityPlayer.UnitySendMessage("GameMain", "OnVoiceFinish", path);
        }
    }

    public static void VoiceCancel() {
        String path = SoundRecorderHelper.stop();
        if (path != null) {
            new File(path).delete();
        }
    }
}
