/*
 * Thin wrappers over android.util.Log, with the tag and message passed as given.
 */
package com.x.android.sdk.core.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
