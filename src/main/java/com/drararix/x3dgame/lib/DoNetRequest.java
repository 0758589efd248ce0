package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The engine's HTTP GET: the request runs on a worker thread and the reply goes back to
 * GameMain on the UI thread.
 */
public class DoNetRequest {

    private static final String TAG = "DoNetRequest";
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Fetches url; the reply's body goes to GameMain.OnGetRequest. Any failure, including an
     * HTTP status of 400 or more, goes to GameMain.OnGetRequestFail with the error's text.
     */
    public static void DoGetRequest(final String url) {
        new Thread() {
            @Override
            public void run() {
                String method = "OnGetRequest";
                String text;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try {
                        text = new String(Unity3DHelper.readAll(conn.getInputStream()), "UTF-8");
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "DoGetRequest failed: " + url, e);
                    method = "OnGetRequestFail";
                    text = e.toString();
                }
                final String m = method;
                final String t = text;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("GameMain", m, t);
                    }
                });
            }
        }.start();
    }
}
