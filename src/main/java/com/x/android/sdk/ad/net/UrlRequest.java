/*
 * Wraps a Volley GET whose body or error is reported to a VolleyListener.
 */
package com.x.android.sdk.ad.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.x.android.sdk.core.utils.VolleyListener;

/**
 * A GET of the url. Its listener hears before() now, then success or error, and after() last.
 */
public class UrlRequest extends StringRequest {

    public UrlRequest(String url, final VolleyListener listener) {
        super(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.success(response);
                listener.after();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error still yields the text "null" through String.valueOf, and after()
                // runs on both paths, so callers can always pair it with before().
                listener.error(String.valueOf(error));
                listener.after();
            }
        });
        // each request must reach the server, never a cached or merged answer
        setShouldCache(false);
        // Runs as soon as the request is built, even if it is never queued.
        listener.before();
    }
}
