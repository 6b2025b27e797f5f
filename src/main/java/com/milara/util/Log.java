/*
 * Wraps android.util.Log so that every call depends on the shared DEBUG flag. When the flag is
 * false, the logging methods return 0, isLoggable returns false and getStackTraceString returns
 * null, and the platform logger is never called. Messages are concatenated onto "" so that a null
 * msg is logged as the text "null".
 */
package com.milara.util;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class Log {


    private static final String tag = Log.class.getSimpleName();

    /**
     * The flag is public and is read through get() on each call, so a change made from any thread
     * affects later calls without locking; initDebugLevel leaves it unchanged.
     */
    public static AtomicBoolean DEBUG = new AtomicBoolean(false);

    private Log() {
    }

    public static void initDebugLevel(Context context) {
    }

    public static int v(String tag, String msg) {
        return !DEBUG.get() ? 0 : android.util.Log
                .v(tag, "" + msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return !DEBUG.get() ? 0 : android.util.Log
                .v(tag, "" + msg, tr);
    }

    public static int d(String tag, String msg) {
        // Stays 0 when DEBUG is false, matching the other methods.
        int result = 0;
        if (DEBUG.get()) {
            // A message of exactly 3000 characters still takes the single-call branch below.
            if (msg != null && msg.length() > 3000) { // 當打印msg大於3000個字符的時候，其它的字符會被截掉，那麼此處進行截取打印
                // Pieces of 3000 characters: a 7000-character message logs as 3000, 3000 and 1000.
                // The value returned is that of the last call.
                for (int start = 0; start < msg.length(); start += 3000) {
                    result = android.util.Log.d(tag, msg.substring(start, Math.min(msg.length(), start + 3000)));
                }
            } else {
                result = android.util.Log.d(tag, "" + msg);
            }
        }
        return result;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return !DEBUG.get() ? 0 : android.util.Log
                .d(tag, "" + msg, tr);
    }

    public static int i(String tag, String msg) {
        return !DEBUG.get() ? 0 : android.util.Log
                .i(tag, "" + msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return !DEBUG.get() ? 0 : android.util.Log
                .i(tag, "" + msg, tr);
    }

    public static int w(String tag, String msg) {
        return !DEBUG.get() ? 0 : android.util.Log
                .w(tag, "" + msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return !DEBUG.get() ? 0 : android.util.Log.w(tag, "" + msg, tr);
    }

    public static int e(String tag, String msg) {
        return !DEBUG.get() ? 0 : android.util.Log.e(tag, "" + msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return !DEBUG.get() ? 0 : android.util.Log
                .e(tag, "" + msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        // Callers must handle null here, since a disabled flag skips building the trace entirely.
        return !DEBUG.get() ? null : android.util.Log.getStackTraceString(tr);
    }

    public static boolean isLoggable(String tag, int level) {
        return !DEBUG.get() ? false : android.util.Log.isLoggable(tag, level);
    }

    public static int println(int priority, String tag, String msg) {
        return !DEBUG.get() ? 0 : android.util.Log.println(priority, tag,
                "" + msg);
    }

    /**
     * A null clazz throws NullPointerException, because getSimpleName is called on it directly.
     */
    public static String getTag(Class clazz) {
        return clazz.getSimpleName();
    }
}
