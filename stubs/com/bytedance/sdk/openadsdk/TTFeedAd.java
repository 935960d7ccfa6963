// Stand-in for the TT ad SDK's feed ad, which may carry a video.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * A class built from given values in this stub, unlike the SDK, where TTFeedAd is an interface.
 */
public class TTFeedAd extends TTNativeAd {

    public TTFeedAd(String title, String description, String buttonText, TTImage icon, List<TTImage> images, int interactionType) {
        super(title, description, buttonText, icon, images, interactionType);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
