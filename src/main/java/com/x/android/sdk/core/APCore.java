/*
 * Keeps the application context for code that has no context of its own.
 */
package com.x.android.sdk.core;

import android.content.Context;

public class APCore {

    private static Context context;

    /**
     * The app calls this once at start.
     */
    public static void init(Context context) {
        APCore.context = context.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
