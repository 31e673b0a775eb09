/*
 * Passes debug, info and error messages unchanged to the Android log under the caller's tag.
 */
package com.soltevio.myshare.log;

import android.util.Log;

/**
 * 日志输出：转发到 Android 日志
 */
public class CDVLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
