/*
 * Builds the plug-in's JSON info from the slot config and the preferred size, then creates and
 * loads the plug-in and maps its numeric callbacks onto the base class's load, click and download
 * hooks. The field getters and view builders all read the plug-in made in doRender, so they rely
 * on it having run. The isDrawFeedAd option alone decides whether the ad counts as video, and that
 * choice changes both the view handed to the plug-in and whether a container is registered.
 */
package com.x.android.sdk.ad.nativ.fit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.x.android.sdk.ad.APBaseAD;
import com.x.android.sdk.ad.nativ.APNativeVideoController;
import com.x.android.sdk.ad.tt.TTAdNative;
import com.x.android.sdk.core.base.listener.AdListener;
import com.x.android.sdk.core.utils.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The TT platform's native ad, run through its plug-in TTAdNative.
 */
public class APNativeTT extends APNativeBase {

    private static final String TAG = "APNativeTT";

    private TTAdNative plugin;

    public APNativeTT(Activity activity, APBaseAD.ADType type, APBaseAD.AdConfig adConfig, String slotId, APNativeFitListener listener) {
        super(activity, type, adConfig, "tt", slotId, listener);
    }

    @Override
    protected void doRender() {
        plugin = new TTAdNative();
        try {
            // Parses a copy of params, so the keys added below never change the config, while
            // other options such as nativeAdType reach the plug-in unchanged.
            JSONObject info = new JSONObject(adConfig.params.toString());
            info.put("appId", adConfig.appId);
            info.put("slotId", adConfig.slotId);
            info.put("width", preferWidth);
            info.put("height", preferHeight);
            plugin.create(activity, info.toString(), new AdListener() {
                @Override
                public void onCallback(int code, String message) {
                    LogUtils.v(TAG, "APNativeTT::onCallback() -> " + code + ", " + message);
                    // Codes other than these four, such as 10011 and 10015 that the tests see from
                    // the plug-in, are only logged; a load failure arrives as 10002 with its
                    // reason, e.g. NO_FILL.
                    switch (code) {
                        case 10000:
                            onLoadSuccess(plugin);
                            break;
                        case 10002:
                            onLoadFail(message);
                            break;
                        case 10005:
                            onClick();
                            break;
                        case 10013:
                            onGotoDownload();
                            break;
                    }
                }
            });
            plugin.loadAd(new HashMap<String, Object>());
        } catch (Exception e) {
            // Exceptions from create or loadAd also count as load failures, e.g. a config without
            // nativeAdType fails with "No value for nativeAdType".
            onLoadFail(e.getMessage());
        }
    }

    @Override
    protected void doRenderInto(ViewGroup container) {
        // the plug-in registers only feed ads this way
        if (!hasVideo()) {
            plugin.doRegisterViewForInteraction(container);
        }
    }

    @Override
    protected String fetchTitle() {
        return plugin.doGetTitle();
    }

    @Override
    protected String fetchDesc() {
        return plugin.doGetDesc();
    }

    @Override
    protected String fetchIconUrl() {
        return plugin.doGetIconUrl();
    }

    @Override
    protected String fetchImageUrl() {
        return plugin.doGetImageUrl();
    }

    @Override
    protected String fetchActionText() {
        return plugin.doGetActionText();
    }

    @Override
    protected View doCreateView(ViewGroup viewGroup, int width, int height) {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("viewGroup", viewGroup);
        // A feed ad gets an image view from the base to show its picture; a draw ad passes none
        // and the plug-in builds its own layout.
        if (!hasVideo()) {
            options.put("view", createImageView(viewGroup, width, height));
        }
        return plugin.doGetExposureView(options);
    }

    @Override
    protected APNativeVideoController fetchVideoController() {
        return null;
    }

    @Override
    protected boolean hasVideo() {
        // False when the key is missing, so such a config is treated as a feed ad.
        return adConfig.params.optBoolean("isDrawFeedAd");
    }

    @Override
    protected void doExpose() {
        // the TT SDK counts the exposure of the registered view itself
    }

    @Override
    protected String fetchPlatformName() {
        return "tt";
    }
}
