// Stand-in for the TT ad SDK's full-screen video feed ad: its video is a plain view, and a click on
// it pauses the video when interruption is allowed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.List;

public class TTDrawFeedAd extends TTFeedAd {

    private Activity activity;
    private boolean canInterruptVideoPlay;
    private VideoAdListener videoAdListener;
    private View adView;

    public TTDrawFeedAd(String title, String description, String buttonText, TTImage icon, List<TTImage> images, int interactionType) {
        super(title, description, buttonText, icon, images, interactionType);
    }

    public void setActivityForDownloadApp(Activity activity) {
        this.activity = activity;
    }

    public void setCanInterruptVideoPlay(boolean can) {
        canInterruptVideoPlay = can;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    /**
     * An empty view that never plays video, so onVideoLoad, onVideoAdStartPlay and the SDK's other
     * playback callbacks never come.
     */
    public View getAdView() {
        if (adView == null) {
            adView = new View(activity);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canInterruptVideoPlay && videoAdListener != null) {
                        videoAdListener.onVideoAdPaused(TTDrawFeedAd.this);
                    }
                }
            });
        }
        return adView;
    }
}
