// Stand-in for the TT ad SDK's ad loader: answers with the ads put up for the slot's code id
// (TTAdManagerFactory.serve), up to the slot's ad count.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public static final int ERROR_NO_APP_ID = 40001;

    private final TTAdManager manager;

    TTAdNative(TTAdManager manager) {
        this.manager = manager;
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    /**
     * Answers at once from ads put up beforehand, with no network request as in the SDK; with none
     * it gives an empty list, not an error.
     */
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (TextUtils.isEmpty(manager.appId)) {
            listener.onError(ERROR_NO_APP_ID, "app id is empty");
        } else {
            listener.onNativeAdLoad(ads(slot, TTNativeAd.class));
        }
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (TextUtils.isEmpty(manager.appId)) {
            listener.onError(ERROR_NO_APP_ID, "app id is empty");
        } else {
            listener.onDrawFeedAdLoad(ads(slot, TTDrawFeedAd.class));
        }
    }

    private <T extends TTNativeAd> List<T> ads(AdSlot slot, Class<T> type) {
        List<T> ads = new ArrayList<T>();
        List<TTNativeAd> served = TTAdManagerFactory.served.get(slot.codeId);
        if (served != null) {
            for (TTNativeAd ad : served) {
                if (type.isInstance(ad) && ads.size() < slot.adCount) {
                    ads.add(type.cast(ad));
                }
            }
        }
        return ads;
    }
}
