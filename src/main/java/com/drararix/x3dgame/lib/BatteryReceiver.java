package com.drararix.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Watches ACTION_BATTERY_CHANGED and keeps the last battery level as a percent, which
 * Unity3DHelper.getLevel() hands to the engine.
 */
public class BatteryReceiver extends BroadcastReceiver {

    /** Last level in percent (level * 100 / scale); -1 before the first broadcast. */
    static int sLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            sLevel = level * 100 / scale;
        }
    }
}
