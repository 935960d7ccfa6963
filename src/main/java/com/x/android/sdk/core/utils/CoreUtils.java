/*
 * Shared helpers: a lazily made Volley queue and the app's display name.
 */
package com.x.android.sdk.core.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class CoreUtils {

    private static RequestQueue queue;

    /**
     * Puts the request on the one queue, made from the given context on first use.
     */
    public static synchronized void volley(Context context, Request<?> request) {
        // The application context keeps the queue from holding the first caller's activity, and
        // synchronized means two first calls still make one queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
