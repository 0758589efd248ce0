/*
 * Sends log messages to android.util.Log under the single tag SGLOG, with the caller's tag in
 * brackets at the front of the text. A message is written only when both volatile switches,
 * writeDebugLogs and writeLogs, are true; either can be turned off from any thread to silence all
 * five levels. Every message passes through filterSensitiveString before it is written.
 */
package com.valroren.utils;

public class SGLog {
    private SGLog() {
        throw new UnsupportedOperationException("The SGLog class does not support the new operation.");
    }

    private static final String SG_TAG = "SGLOG";
    private static volatile boolean writeDebugLogs = true;
    /* 用来控制日志开关 */
    private static volatile boolean writeLogs = true;

    public static final void writeDebugLogs(boolean writeDebugLogs) {
        SGLog.writeDebugLogs = writeDebugLogs;
    }

    /**
     * 控制是否输出 SGLOG 日志
     * @param writeLogs true: 输出日志; false: 不输出日志
     */
    public static final void writeLogs(boolean writeLogs) {
        SGLog.writeLogs = writeLogs;
    }

    public static final void d(String tag, String msg) {
        // Checked first, so a false value stops output whatever writeLogs holds.
        if (!writeDebugLogs) return;
        if (writeLogs) {
            android.util.Log.d(SG_TAG, makeLogsMessage(tag, msg));
        }
    }

    public static final void e(String tag, String msg) {
        if (!writeDebugLogs) {
            return;
        }
        if (writeLogs) {
            android.util.Log.e(SG_TAG, makeLogsMessage(tag, msg));
        }
    }

    public static final void i(String tag, String msg) {
        if (!writeDebugLogs) {
            return;
        }
        if (writeLogs) {
            android.util.Log.i(SG_TAG, makeLogsMessage(tag, msg));
        }
    }

    public static final void w(String tag, String msg) {
        if (!writeDebugLogs) {
            return;
        }
        if (writeLogs) {
            android.util.Log.w(SG_TAG, makeLogsMessage(tag, msg));
        }
    }

    public static final void v(String tag, String msg) {
        if (!writeDebugLogs) {
            return;
        }
        if (writeLogs) {
            android.util.Log.v(SG_TAG, makeLogsMessage(tag, msg));
        }
    }

    private static String makeLogsMessage(String tag, String msg) {
        // For tag "MD5" and message "x" the result is " [MD5]: x", logged under SGLOG.
        return " [" + tag + "]: " + filterSensitiveString(msg);
    }

    protected static String filterSensitiveString(String text) {
        // Text is returned unchanged, so messages are logged exactly as passed.
        return text;
    }
}
