/*
 * Carries plug-in events as a numeric code and an optional message.
 */
package com.x.android.sdk.core.base.listener;

public interface AdListener {

    void onCallback(int code, String message);
}
