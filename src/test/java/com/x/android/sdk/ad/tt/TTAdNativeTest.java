/*
 * Tests the TT plug-in TTAdNative directly. Every callback it makes is recorded in calls as code
 * and message, so each test checks the exact event sequence. Ads are put up per code id before
 * loading, and each load runs create and then loadAd.
 */
package com.x.android.sdk.ad.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.x.android.sdk.core.base.listener.AdListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TTAdNativeTest {

    private final List<String> calls = new ArrayList<String>();
    private final AdListener listener = new AdListener() {
        @Override
        public void onCallback(int code, String message) {
            calls.add(code + " " + message);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts each test with nothing served, which makes a load report NO_FILL.
        TTAdManagerFactory.serve("slot");
    }

    static JSONObject info() throws JSONException {
        // The keys that create is given; the failure test shows that create throws when only appId
        // and slotId are present.
        return new JSONObject("{appId:app,slotId:slot,width:600,height:300,nativeAdType:1,isMobileNetworkDirectlyDownload:false}");
    }

    public static TTFeedAd feedAd(int interactionType) {
        // Two images, so the image URL checks show that the first one is used; APNativeTTTest uses
        // this helper too.
        return new TTFeedAd("Title", "Desc", "Get", new TTImage("http://localhost:1/icon.png"),
                Arrays.asList(new TTImage("http://localhost:1/1.png"), new TTImage("http://localhost:1/2.png")), interactionType);
    }

    private TTAdNative load(JSONObject info) throws Exception {
        TTAdNative plugin = new TTAdNative();
        plugin.create(activity, info.toString(), listener);
        plugin.loadAd(new HashMap<String, Object>());
        return plugin;
    }

    private View exposureView(TTAdNative plugin, ViewGroup group, View view) {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("viewGroup", group);
        options.put("view", view);
        return plugin.doGetExposureView(options);
    }

    @Test
    public void feedAdLoadsAndServesItsFields() throws Exception {
        TTAdManagerFactory.serve("slot", feedAd(2), feedAd(4));
        TTAdNative plugin = load(info());
        // A successful load reports 10000 with no message.
        assertEquals(Collections.singletonList("10000 null"), calls);
        assertEquals("Title", plugin.doGetTitle());
        assertEquals("Desc", plugin.doGetDesc());
        assertEquals("http://localhost:1/icon.png", plugin.doGetIconUrl());
        assertEquals("http://localhost:1/1.png", plugin.doGetImageUrl());
        // The first served ad is used: its type 2 gives this text, while the second ad's type 4
        // would give another.
        assertEquals("查看详情", plugin.doGetActionText());
    }

    @Test
    public void actionTextFollowsInteractionType() throws Exception {
        // Type 3 has its own text (as does 2, shown above), 4 has another, and 5 and 1 share a
        // third.
        int[] types = {3, 4, 5, 1};
        String[] texts = {"查看详情", "下载", "了解详情", "了解详情"};
        for (int i = 0; i < types.length; i++) {
            TTAdManagerFactory.serve("slot", feedAd(types[i]));
            assertEquals(texts[i], load(info()).doGetActionText());
        }
    }

    @Test
    public void feedFailuresReport10002AndMissingKeysThrow() throws Exception {
        load(info());
        // A feed ad with no images counts as no fill, just like having no ad at all.
        TTAdManagerFactory.serve("slot", new TTFeedAd("T", "D", "B", new TTImage("i"), new ArrayList<TTImage>(), 3));
        load(info());
        TTAdManagerFactory.serve("slot", feedAd(3));
        // An empty appId fails, with the error text passed through as the message.
        load(info().put("appId", ""));
        assertEquals(Arrays.asList("10002 NO_FILL", "10002 NO_FILL", "10002 code:40001,msg:app id is empty"), calls);
        try {
            // Missing keys throw JSONException from create instead of reaching the listener.
            new TTAdNative().create(activity, "{appId:app,slotId:slot}", listener);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void drawFeedAdBuildsItsLayoutAndReportsClicks() throws Exception {
        TTAdManagerFactory.serve("slot", feedAd(3), new TTDrawFeedAd("Title", "Desc", "Get", new TTImage("i"), Collections.singletonList(new TTImage("p")), 3));
        TTAdNative plugin = load(info().put("isDrawFeedAd", true));
        assertEquals("Title", plugin.doGetTitle());

        // With no view given, the plug-in builds a layout: child 0, then the title with an @
        // prefix, the description, and a button whose text gets " >".
        FrameLayout layout = (FrameLayout) exposureView(plugin, new FrameLayout(activity), null);
        assertEquals("@Title", ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals("Desc", ((TextView) layout.getChildAt(2)).getText().toString());
        assertEquals("Get >", ((Button) layout.getChildAt(3)).getText().toString());
        layout.getChildAt(1).performClick();
        layout.getChildAt(0).performClick();
        // A click on the title reports 10005 with the name doGetExposureView; a click on child 0
        // reports 10011 with no message.
        assertEquals(Arrays.asList("10000 null", "10005 doGetExposureView", "10011 null"), calls);

        TTAdManagerFactory.serve("slot", new TTDrawFeedAd("T", "D", "B", new TTImage("i"), new ArrayList<TTImage>(), 3));
        // A draw ad with no images still loads and its image URL is null, unlike the feed case
        // above.
        assertEquals(null, load(info().put("isDrawFeedAd", true)).doGetImageUrl());
    }

    @Test
    public void feedClicksReportAndDownloadAdsDownload() throws Exception {
        TTAdManagerFactory.serve("slot", feedAd(4));
        TTAdNative plugin = load(info());
        View view = new View(activity);
        // For a feed ad, the given view itself comes back as the exposure view.
        assertSame(view, exposureView(plugin, new FrameLayout(activity), view));
        view.performClick();
        // Type 4: a click reports 10005, then 10013, then 10015 with the title plus .apk.
        assertEquals(Arrays.asList("10000 null", "10005 doGetExposureView", "10013 null", "10015 Title.apk"), calls);

        calls.clear();
        TTAdManagerFactory.serve("slot", feedAd(3));
        plugin = load(info());
        FrameLayout container = new FrameLayout(activity);
        plugin.doRegisterViewForInteraction(container);
        container.performClick();
        // Type 3: a click on a registered container reports only 10005.
        assertEquals(Arrays.asList("10000 null", "10005 doGetExposureView"), calls);
    }

    @Test
    public void mobileNetworkFlagChoosesDownloadNetworkTypes() throws Exception {
        load(info().put("isMobileNetworkDirectlyDownload", true));
        // The manager is one shared object, so each load overwrites the network types it holds.
        assertArrayEquals(new int[]{2, 3, 5, 4}, TTAdManagerFactory.getInstance(activity).directDownloadNetworkType);
        load(info());
        // With the flag false, the list narrows to the single type 4.
        assertArrayEquals(new int[]{4}, TTAdManagerFactory.getInstance(activity).directDownloadNetworkType);
    }
}
