/*
 * Defines the contract each ad-platform plug-in fills in: setup, loading, and getters for the
 * loaded ad's fields and its exposure view.
 */
package com.x.android.sdk.core.base.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.x.android.sdk.core.base.listener.AdListener;
import com.x.android.sdk.core.utils.LogUtils;

import java.util.Map;

/**
 * The base of every ad-platform plug-in. Callers start one with create, then loadAd.
 */
public abstract class AdNative {

    public void create(Activity activity, String info, AdListener listener) throws Exception {
        // Plug-in setup runs before realCreate so that realCreate can rely on it; exceptions from
        // either go to the caller, and APNativeTT turns them into a load failure.
        initPlugin();
        realCreate(activity, info, listener);
    }

    public void loadAd(Map<String, Object> options) throws Exception {
        realLoadAd(options);
    }

    public void doRegisterViewForInteraction(ViewGroup clickableView) {
        // Only logs here; a plug-in that needs click registration overrides it.
        LogUtils.v("AdNative", "AdNative::doRegisterViewForInteraction() -> " + clickableView);
    }

    public abstract void initPlugin();

    protected abstract void realCreate(Activity activity, String info, AdListener listener) throws Exception;

    protected abstract void realLoadAd(Map<String, Object> options) throws Exception;

    public abstract View doGetExposureView(Map<String, Object> options);

    public abstract String doGetIconUrl();

    public abstract String doGetImageUrl();

    public abstract String doGetDesc();

    public abstract String doGetTitle();

    public abstract String doGetActionText();
}
