/*
 * Receives an ad's load result and its later user events, each with the ad that raised it.
 */
package com.x.android.sdk.ad.nativ.fit;

public interface APNativeFitListener {

    void onLoadSuccess(APNativeBase ad);

    void onLoadFail(APNativeBase ad, String reason);

    void onClose(APNativeBase ad);

    void onDeepLinkConfirm(APNativeBase ad);

    void onGotoDownload(APNativeBase ad);

    void onClick(APNativeBase ad);
}
