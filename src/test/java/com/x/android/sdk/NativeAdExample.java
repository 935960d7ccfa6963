/*
 * Runs a whole native-ad flow under Robolectric. It serves one TT feed ad, renders an APNativeTT
 * for it, adds the ad view once loading succeeds, reports an exposure and then clicks the view,
 * printing each listener event.
 */
package com.x.android.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.x.android.sdk.ad.APBaseAD;
import com.x.android.sdk.ad.nativ.fit.APNativeBase;
import com.x.android.sdk.ad.nativ.fit.APNativeFitListener;
import com.x.android.sdk.ad.nativ.fit.APNativeTT;
import com.x.android.sdk.core.APCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * The README's example, run with: mvn -B test -Dtest=NativeAdExample. It puts up a TT feed ad in
 * the stand-in, makes a native ad for it and prints what happens, the SDK's own log lines included.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdExample {

    @Test
    public void showNativeAd() throws Exception {
        // Sends android.util.Log output to standard out, which includes the LogUtils lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        // Sets the SDK's application context first, as the tests also do.
        APCore.init(activity);

        // Interaction type 4 makes a click also go to download, as the tests show, so the run
        // prints both click lines.
        TTAdManagerFactory.serve("887000001", new TTFeedAd("Summer sale", "Everything half price", "Shop",
                new TTImage("http://localhost:1/icon.png"), Collections.singletonList(new TTImage("http://localhost:1/banner.png")), 4));

        APBaseAD.AdConfig config = new APBaseAD.AdConfig();
        config.appId = "5000001";
        config.slotId = "887000001";
        // nativeAdType must be present, or the plug-in's create throws and the ad fails to load.
        config.params = new JSONObject("{nativeAdType:1,isMobileNetworkDirectlyDownload:false}");
        // These point at port 1 on localhost; nothing in the example waits for these tracking
        // requests.
        config.fillUrls.add("http://localhost:1/fill");
        config.showUrls.add("http://localhost:1/show");
        config.clickUrls.add("http://localhost:1/click");

        APNativeTT ad = new APNativeTT(activity, APBaseAD.ADType.NATIVE, config, config.slotId, new APNativeFitListener() {
            @Override
            public void onLoadSuccess(APNativeBase ad) {
                System.out.println("loaded: " + ad.getTitle() + " | " + ad.getDesc() + " | " + ad.getActionText() + " | " + ad.getImageUrl());
                // This runs inside render, since the load callback arrives before render returns,
                // so the view is already screen's first child when the click below happens.
                screen.addView(ad.getAdView(screen, 1080, 540));
                ad.onExpose();
            }

            @Override
            public void onLoadFail(APNativeBase ad, String reason) {
                System.out.println("failed: " + reason);
            }

            @Override
            public void onClose(APNativeBase ad) {
                System.out.println("closed");
            }

            @Override
            public void onDeepLinkConfirm(APNativeBase ad) {
                System.out.println("deep link confirmed");
            }

            @Override
            public void onGotoDownload(APNativeBase ad) {
                System.out.println("going to download");
            }

            @Override
            public void onClick(APNativeBase ad) {
                System.out.println("clicked");
            }
        });
        ad.setSize(1080, 540);
        ad.render();
        // Clicking the registered view prints "clicked" and then "going to download".
        screen.getChildAt(0).performClick();
    }
}
