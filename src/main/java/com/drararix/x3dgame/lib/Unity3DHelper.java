/*
 * Static helpers the engine calls for file reads, network state, device and screen facts, links
 * and simple dialogs. Every method that uses mActivity needs init first, and readBytesFromAssets
 * also needs initAssetsManager; otherwise they throw on the null field. Figures are read fresh on
 * each call. The progress dialog is posted to the UI thread, while popUpdateAlertView does not
 * post itself, so its caller must already be on the UI thread.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static device helpers behind X3DGameActivity's engine calls: the OBB and assets reader, network
 * state, device ids, CPU, memory, storage and screen figures, links and simple dialogs.
 */
public class Unity3DHelper {

    private static final String TAG = "Unity3DHelper";
    private static Activity mActivity;
    private static String mObbPath;
    private static AssetManager mAssets;
    /**
     * One shared dialog, created lazily on the UI thread; init resets it to null so a new activity
     * gets a fresh one.
     */
    private static ProgressDialog mProgress;

    public static void init(Activity activity) {
        mActivity = activity;
        mProgress = null;
    }

    public static void initAssetsManager(String obbPath, AssetManager assets) {
        mObbPath = obbPath;
        mAssets = assets;
    }

    /**
     * Reads the entry name from the OBB (a zip) when that file exists and holds it, else the
     * asset name; null when neither has it.
     */
    public static byte[] readBytesFromAssets(String name) {
        try {
            // The OBB is checked on each call; when the file is missing, the lookup goes straight
            // to the assets.
            if (new File(mObbPath).exists()) {
                ZipFile zip = new ZipFile(mObbPath);
                try {
                    ZipEntry entry = zip.getEntry(name);
                    // An entry absent from the OBB falls through to the assets once the zip is
                    // closed.
                    if (entry != null) {
                        return readAll(zip.getInputStream(entry));
                    }
                } finally {
                    zip.close();
                }
            }
            // A missing asset throws and becomes null in the catch. A corrupt OBB throws
            // ZipException, which is an IOException, so the result is also null and the assets are
            // never tried.
            return readAll(mAssets.open(name));
        } catch (IOException e) {
            Log.w(TAG, "readBytesFromAssets: no " + name);
            return null;
        }
    }

    /**
     * Reads in 8 KB chunks until end of stream and closes the stream even on failure. DoNetRequest
     * and getCPUMaxFreqKHz use it too.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** "WIFI", "2G", "3G", "4G", "UNKNOWN" for another mobile network, or "NONE" when offline. */
    public static String GetNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Other non-mobile types reach the subtype switch and normally end in its default,
        // UNKNOWN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            // Types not listed here, such as 5G NR, answer UNKNOWN.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Each of these helpers runs GetNetWorkType again, so two calls in a row can see different
     * networks.
     */
    public static boolean isWifiConnected() {
        return "WIFI".equals(GetNetWorkType());
    }

    public static boolean is2GConnected() {
        return "2G".equals(GetNetWorkType());
    }

    public static boolean is3GConnected() {
        return "3G".equals(GetNetWorkType());
    }

    public static boolean is4GConnected() {
        return "4G".equals(GetNetWorkType());
    }

    public static boolean isInternetConnected() {
        // UNKNOWN counts as connected.
        return !"NONE".equals(GetNetWorkType());
    }

    /** The phone's IMEI when it gives one, else ANDROID_ID. */
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission, or on Android versions that reserve the IMEI, this
            // throws SecurityException, and the code falls back to ANDROID_ID.
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "getDeviceId: " + e);
        }
        return getSingleDeviceId();
    }

    /** ANDROID_ID: one identifier, the same on each call, with no permission needed. */
    public static String getSingleDeviceId() {
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModelWithManu() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest cpuinfo_max_freq of the cores in kHz, or -1 when none can be read. */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        // Probes cpu0 up to one less than availableProcessors. A core whose file is missing or not
        // a number is skipped, so cores reporting 1804800 and 2419200 give 2419200.
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try {
                String text = new String(readAll(new FileInputStream(file))).trim();
                max = Math.max(max, Integer.parseInt(text));
            } catch (IOException | NumberFormatException e) {
                // This core gives no figure.
            }
        }
        return max;
    }

    public static long getNativeHeapAllocateSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    public static String getSdcardRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Free bytes on the external storage. */
    public static long getSDCardAvailaleSize() {
        // checkSDCardUsable tells whether this storage is mounted before asking.
        return new StatFs(getSdcardRootPath()).getAvailableBytes();
    }

    public static boolean checkSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** ActivityManager.MemoryInfo.availMem, in bytes. */
    public static long getVailMemory() {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /** The whole display, system bars included. */
    private static DisplayMetrics realMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static float getScreenWidth() {
        // Pixels in the current orientation, so width and height swap on rotation.
        return realMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return realMetrics().heightPixels;
    }

    /** The app's own display metrics, without the system bars. */
    public static float getScreenMetricsWidth() {
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenMetricsHeight() {
        return mActivity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display's diagonal in inches. */
    public static float getScreenInches() {
        DisplayMetrics dm = realMetrics();
        // Float division of pixels by dots per inch: 1080x2340 at 400 dpi gives 2.7 and 5.85, so
        // the diagonal is about 6.44 inches.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static int getDPI() {
        // densityDpi is the density bucket the system uses for resources, not the measured xdpi
        // that getScreenInches uses.
        return mActivity.getResources().getDisplayMetrics().densityDpi;
    }

    /** The first IPv4 address of a non-loopback interface, or null. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces are taken in enumeration order, so the first match wins. A null
            // enumeration makes Collections.list throw, which the catch below turns into null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getLocalIpAddress: " + e);
        }
        return null;
    }

    public static String getMacAddress() {
        WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Recent Android versions return a fixed placeholder here instead of the hardware address.
        return wm.getConnectionInfo().getMacAddress();
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Opens url in the system browser. */
    public static void openLink(String url) {
        // Throws ActivityNotFoundException when no app handles the Uri.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Shows the one progress dialog with msg (on the UI thread, whoever calls). */
    public static void showProgress(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress == null) {
                    mProgress = new ProgressDialog(mActivity);
                    // Not cancellable, so the back key does not close it; only closeProgress does.
                    mProgress.setCancelable(false);
                }
                // A repeated call only changes the text of the dialog already showing.
                mProgress.setMessage(msg);
                mProgress.show();
            }
        });
    }

    public static void closeProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    // The dismissed dialog is kept, so the next showProgress reuses it.
                    mProgress.dismiss();
                }
            }
        });
    }

    /** The battery percent BatteryReceiver last saw; -1 before the first broadcast. */
    public static int getLevel() {
        return BatteryReceiver.sLevel;
    }

    /** An alert whose OK opens url as openLink does; cancel only closes it. Runs on the UI thread. */
    public static void popUpdateAlertView(String title, String message, String okText, String cancelText, final String url) {
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As a standard dialog button, it also closes the alert after opening the
                        // link.
                        openLink(url);
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
