/*
 * Holds stateless helpers: regex and length checks on user input, a search of installed non-system
 * apps, the status bar height, a runtime permission check, a numeric parse test, an external
 * storage folder and its creation, and a device ID read. The text checks treat null or empty input
 * as invalid, and getImeiOfDevice runs the permission check before asking TelephonyManager.
 */
package com.valroren.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;

public final class ToolsUtils {
    private static final String TAG = "ToolsUtils";
    private ToolsUtils() {
    }

    public static boolean checkCellphone(String cellphone) {
        // Requires exactly 11 digits, a leading 1 and a second digit from 2 to 9: 13812345678
        // passes, 10812345678 fails.
        return checkStringLegality(cellphone, "^1[2-9][0-9]{9}$");
    }

    /**
     * 用户账号登录界面的 用户名 校验, 只允许字母和数字
     * 用户名最小值: 6  最大值: 20
     */
    public static boolean checkAccountUserName(String nickname) {
        return checkStringLegality(nickname, "^[a-zA-Z0-9]{6,20}$");
    }

    /**
     * 用户账号登录界面的 密码 长度校验
     * 密码最小值: 6  最大值: 20
     */
    public static boolean checkAccountPassword(String passwd) {
        if(TextUtils.isEmpty(passwd)) {
            return false;
        }

        final int length = passwd.length();
        // Counts UTF-16 characters and allows any characters, so only the length is checked.
        return length >= 6 && length <= 20;
    }

    public static boolean checkStringLegality(String text, String patternRegex) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // String.matches must match the whole text and compiles the pattern on each call.
        return text.matches(patternRegex);
    }

    public static boolean checkNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        // Empty text is rejected above, so the pattern needs at least one digit, of any length;
        // 007 passes.
        return number.matches("^[0-9]*$");
    }

    public static boolean checkIdentityCardNumber(String idCardNumber) {
        if (TextUtils.isEmpty(idCardNumber)) {
            return false;
        }

        // Checks format only: 18 characters, a first digit 1 to 9, sixteen digits, then a digit or
        // X in either case.
        return idCardNumber.matches("^[1-9][0-9]{16}[0-9Xx]$");
    }


    /**
     * 判断微信是否已经安装到设备上（只检查非系统应用）
     *
     * @param context application context
     * @return true or false
     */
    public static boolean isInstalledWeChat(Context context) {
        SGLog.d(TAG, "isInstalledWeChat ------->");
        final PackageManager pm = context.getPackageManager();
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Each non-system app matches on its package name, its process name, or its
            // lower-cased label equal to either of two names; the first hit returns true.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (TextUtils.equals("com.tencent.mm", packageInfo.applicationInfo.packageName)) {
                    return true;
                } else if (TextUtils.equals("com.tencent.mm", packageInfo.applicationInfo.processName)) {
                    return true;
                }

                final String loadLabel = packageInfo.applicationInfo.loadLabel(pm).toString().toLowerCase();
                if (TextUtils.equals(loadLabel, "wechat") || TextUtils.equals(loadLabel, "微信")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前手机的状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        final Resources resources = context.getResources();
        // Looks up the framework's status_bar_height dimension by name in the android package and
        // returns it in pixels for this device.
        final int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");

        return resources.getDimensionPixelSize(statusBarHeightId);
    }

    /**
     * 检查 应用程序 在运行时 自身所需要的权限(仅限于危险级别的权限)
     * check 程序自身的权限，而不是系统其他应用的权限
     *
     * @param permission 权限字段的内容 可参考 Manifest.permission 类
     * @return 应用程序是否获取了权限
     */
    public static boolean checkAppSelfPermission(Context context, String permission) {
        if (context != null) {
            // Before API 23 permissions are granted at install time, so true is returned; a null
            // context gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }

            return true;
        }

        return false;
    }

    /**
     * 判断是否是数字类型的 字符串
     * @param str 待判断的字符串
     */
    public static final boolean isNumberType(String str) {
        boolean isNumber = false;

        try {
            // Long.valueOf accepts an optional sign and digits within long range: 123 and -5 pass,
            // 12.5 and 9223372036854775808 fail, and null also throws NumberFormatException,
            // giving false.
            Long.valueOf(str);
            isNumber = true;
        } catch (NumberFormatException e) {
            isNumber = false;
        }

        return isNumber;
    }

    /**
     * 获取外部储存设备路径(sdcard) 后面再接上 SuchGame 这个目录名
     */
    public static final File getExternalStorageDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "SuchGame");
    }

    /**
     * 检查文件夹是否存在，不存在则创建，存在则什么都不做
     *
     * @param filePath 文件的全路径
     * @return 这个文件有相对应的存储目录是否成功: true -- 存在并可以使用; false --存在但失败，或者不存在，也创建失败了
     */
    public static final boolean checkAndMakeStorageDirectory(File filePath) {
        if (filePath != null) {
            if (filePath.isDirectory()) {
                if (!filePath.exists()) {
                    //新建文件夹的方法
                    return filePath.mkdirs();
                }
                return true;
            } else {
                // Any path that is not an existing directory is treated as a file, and only its
                // parent folder is made, e.g. a/b/c.txt ensures a/b.
                final File parentDir = filePath.getParentFile();
                if (!parentDir.exists()) {
                    //新建文件夹的方法
                    return parentDir.mkdirs();
                }
            }

            // Reached when the parent folder already exists.
            return true;
        }

        return false;
    }

    public static final String getImeiOfDevice(Context context) {
        // The fixed fallback string is returned when the permission is missing, getDeviceId
        // gives null or empty, or it refuses, as from Android 10 on.
        String imei = "0123456789";

        boolean hasPhoneStatePermission = ToolsUtils.checkAppSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (hasPhoneStatePermission) {
            try {
                // A SecurityException is logged as a warning and leaves imei at its starting
                // value.
                imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                SGLog.w(TAG, "getImeiOfDevice ---> " + e.getMessage());
            }
        }

        if (TextUtils.isEmpty(imei)) {
            imei = "0123456789";
        }

        return imei;
    }

}
