/*
 * Reads one entry of the app's manifest meta-data through the PackageManager and hands it back as
 * text.
 */
package com.drararix.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ConfigUtils {

    /**
     * The application's meta-data value under key, as text; null when there is none.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A value stored as a number or boolean comes back through String.valueOf, so an
            // integer entry 5 reads as "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ConfigUtils", "getMetaValue: " + e);
        }
        return null;
    }
}
