package com.drararix.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.drararix.x3dgame.X3DGameActivity;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

/**
 * Voice messages for the engine: records the microphone to a file (GameMain.OnRecordFinish gets
 * its path) and plays a file back (GameMain.OnPlayRecordFinish gets the tag when it has ended).
 */
public class SoundRecorderHelper {

    private static final String TAG = "SoundRecorderHelper";

    private static Activity mActivity;
    private static MediaRecorder mRecorder;
    private static MediaPlayer mPlayer;
    private static String mPath;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /** Records to path; without RECORD_AUDIO it only asks for it (the engine starts again). */
    public static void startRecord(String path) {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, X3DGameActivity.REQUEST_RECORD_CODE);
            return;
        }
        start(path);
    }

    public static void stopRecord() {
        String path = stop();
        if (path != null) {
            UnityPlayer.UnitySendMessage("GameMain", "OnRecordFinish", path);
        }
    }

    public static void playRecord(String path, final String tag) {
        endRecord();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mp -> {
            endRecord();
            UnityPlayer.UnitySendMessage("GameMain", "OnPlayRecordFinish", tag);
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "playRecord " + path, e);
            endRecord();
        }
    }

    /** Stops the playing, if any. */
    public static void endRecord() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Starts recording the microphone to path (AMR in a 3GP file). */
    static void start(String path) {
        stop();
        mPath = path;
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording " + path, e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Ends the recording; answers its path, or null when nothing was recorded. */
    static String stop() {
        if (mRecorder == null) {
            return null;
        }
        String path = mPath;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio was captured: the file holds nothing usable.
            Log.e(TAG, "stop recording", e);
            path = null;
        }
        mRecorder.release();
        mRecorder = null;
        return path;
    }
}
