package com.x.android.sdk.ad.nativ;

/**
 * Controls the video of a native video ad.
 */
public interface APNativeVideoController {
}
