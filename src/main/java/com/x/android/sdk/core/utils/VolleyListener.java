/*
 * UrlRequest calls these methods, and success gets the response body as a String.
 */
package com.x.android.sdk.core.utils;

/**
 * Hears one request: before() as it is handed over, then success or error, and after() last.
 */
public interface VolleyListener {

    void success(Object obj);

    void before();

    void error(String string);

    void cancel();

    void after();
}
