/*
 * Lifecycle callbacks that a host Activity forwards to the SDK. Only onCreate receives the
 * Activity, so an implementation keeps that reference for the calls that follow.
 */
package com.valroren.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏平台SDK相关代理Activity生命周期管理接口
 */
public interface SuchGameActivityListener {
    void onCreate(Activity activity);
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onConfigurationChanged (Configuration config);
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onBackPressed();
}
