// Stand-in for the TT ad SDK's native ad: its fields, clicks on the views registered for it, and an
// app download that finishes at once (interaction type 4).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private final String title;
    private final String description;
    private final String buttonText;
    private final TTImage icon;
    private final List<TTImage> images;
    private final int interactionType;

    public TTNativeAd(String title, String description, String buttonText, TTImage icon, List<TTImage> images, int interactionType) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.icon = icon;
        this.images = images;
        this.interactionType = interactionType;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), Collections.<View>emptyList(), listener);
    }

    /**
     * The container is ignored and onAdShow is never called, while the SDK watches the container
     * to report the ad as shown.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
    }

    /**
     * Only a finish is reported, with 0 bytes and no onIdle or progress calls, unlike the SDK,
     * which reports the download as it runs.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        if (interactionType == INTERACTION_TYPE_DOWNLOAD) {
            listener.onDownloadFinished(0, title + ".apk", title);
        }
    }
}
