/*
 * Base lifecycle handler for the SDK's proxy activity. The host Activity passes itself to
 * onCreate, which stores it for the exit dialog and getFragmentManager, locks the screen to its
 * current orientation and hides the system bars. onStart through onStop only log, onBackPressed
 * asks the user to confirm before finishing the host, and the remaining callbacks do nothing.
 * onCreate must run before onBackPressed, which uses the stored activity without a null check.
 */
package com.valroren.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.valroren.utils.SGLog;

/**
 * 游戏平台SDK中，
 * 为支持代理activity配置不同横竖屏生命周期管理而实现
 */
abstract class SuchGameAbsActivity
        implements SuchGameActivityListener {

    private final String TAG = "SGS";
    /**
     * Set only in onCreate; until then getFragmentManager returns null.
     */
    private Activity mActivity;

    // ------------------------------ Activity生命周期管理 ------------------------------ //
    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        Configuration configuration = mActivity.getResources().getConfiguration();
        // Portrait keeps portrait; any other value, landscape or undefined, selects sensor
        // landscape, which lets the device turn between either landscape direction.
        if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) {
            // 竖屏
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            hideVirtualKeysAndFullScreen(activity);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // 横屏
            hideVirtualKeysAndFullScreen(activity);
        }
    }

    @Override
    public void onStart() {
        SGLog.d(TAG, "sdk-OnStart");
    }

    @Override
    public void onRestart() {
        SGLog.d(TAG, "sdk-onRestart");
    }

    @Override
    public void onResume() {
        SGLog.d(TAG, "sdk-onResume");
    }

    @Override
    public void onPause() {
        SGLog.d(TAG, "sdk-onPause");
    }

    @Override
    public void onStop() {
        SGLog.d(TAG, "sdk-onStop");
    }

    @Override
    public void onBackPressed() {
        // Posting to the UI thread makes sure the dialog is built there even if back handling is
        // called from another thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("是否确认退出游戏？");
                builder.setTitle("提示");

                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });

                // The cancel button has an empty handler; AlertDialog closes itself on any button
                // click, so the game keeps running.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    FragmentManager getFragmentManager() {
        if (mActivity != null) {
            return mActivity.getFragmentManager();
        }
        return null;
    }

    // ------------------------------ 其他 ------------------------------ //
    private void hideVirtualKeysAndFullScreen(Activity activity) {
        // API 12 to 18 gets hidden navigation and fullscreen without immersive mode, so the bars
        // return on the first touch. API 19 and up adds IMMERSIVE_STICKY, so the bars reappear
        // only briefly after a swipe. API 11 and below is left unchanged.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
