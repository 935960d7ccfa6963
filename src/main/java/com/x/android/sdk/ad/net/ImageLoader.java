/*
 * Starts an asynchronous image fetch on the shared Volley queue.
 */
package com.x.android.sdk.ad.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.x.android.sdk.core.utils.CoreUtils;

public class ImageLoader {

    /**
     * Fetches the image and hands its bitmap to the callback; a failed fetch is dropped.
     */
    public static void load(Context context, String url, Response.Listener<Bitmap> callback) {
        // A max width and height of zero ask Volley not to scale the decoded bitmap.
        CoreUtils.volley(context, new ImageRequest(url, callback, 0, 0, Bitmap.Config.ARGB_8888, null));
    }
}
