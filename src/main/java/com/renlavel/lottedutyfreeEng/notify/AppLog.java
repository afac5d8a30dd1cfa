/*
 * Wraps android.util.Log behind two static switches, both on until setLogEnabled changes them. The
 * one-argument info and the Throwable error use the fixed tag LotteDfs.
 */
package com.renlavel.lottedutyfreeEng.notify;

import android.util.Log;

/**
 * The app's log: verbose/debug/info pass only while logging is on, error/exception only while error logging is on.
 */
public class AppLog {

    private static final String TAG = "LotteDfs";

    private static boolean logEnabled = true;
    private static boolean errorEnabled = true;

    public static void setLogEnabled(boolean log, boolean error) {
        logEnabled = log;
        errorEnabled = error;
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log always gets a non-null
        // string.
        if (logEnabled) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (logEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // The message comes from getMessage, which may be null and is then logged as "null"; the
        // stack trace goes with it.
        if (errorEnabled) Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void exception(Exception e) {
        error(e);
    }
}
