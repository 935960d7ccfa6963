/*
 * Tests APNativeTT against served TT ads. They check the listener events it raises, the tracking
 * URLs it requests from a loopback HTTP server, and the views and image sizes it builds. Each test
 * starts with nothing served for "slot", so a render with nothing put up fails with NO_FILL.
 */
package com.x.android.sdk.ad.nativ.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.x.android.sdk.ad.APBaseAD;
import com.x.android.sdk.core.APCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.x.android.sdk.ad.tt.TTAdNativeTest.feedAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APNativeTTTest {

    private final List<String> events = new ArrayList<String>();
    /**
     * Synchronized because the server thread adds to it while the test thread reads it.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private final APNativeFitListener listener = new APNativeFitListener() {
        @Override
        public void onLoadSuccess(APNativeBase ad) {
            events.add("success");
        }

        @Override
        public void onLoadFail(APNativeBase ad, String reason) {
            events.add("fail " + reason);
        }

        @Override
        public void onClose(APNativeBase ad) {
            events.add("close");
        }

        @Override
        public void onDeepLinkConfirm(APNativeBase ad) {
            events.add("deeplink");
        }

        @Override
        public void onGotoDownload(APNativeBase ad) {
            events.add("download");
        }

        @Override
        public void onClick(APNativeBase ad) {
            events.add("click");
        }
    };
    private Activity activity;
    private APBaseAD.AdConfig config;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        APCore.init(activity);
        // An empty list for the slot, so tests that serve nothing get a NO_FILL failure.
        TTAdManagerFactory.serve("slot");
        config = new APBaseAD.AdConfig();
        config.appId = "app";
        config.slotId = "slot";
        // The plug-in requires nativeAdType; isDrawFeedAd is absent, so ads render as feed ads
        // unless a test adds it.
        config.params = new JSONObject("{nativeAdType:1,isMobileNetworkDirectlyDownload:false}");
    }

    /**
     * Renders at 600x300; with the ads served here, the load result reaches the listener before
     * this returns.
     */
    private APNativeTT render() {
        APNativeTT ad = new APNativeTT(activity, APBaseAD.ADType.NATIVE, config, "slot", listener);
        ad.setSize(600, 300);
        ad.render();
        return ad;
    }

    @Test
    public void renderLoadsFeedAndDrawAds() throws Exception {
        TTAdManagerFactory.serve("slot", feedAd(3));
        APNativeTT ad = new APNativeTT(activity, APBaseAD.ADType.NATIVE, config, "slot", listener);
        assertNull(ad.getTitle());
        ad.render();
        assertEquals(Collections.singletonList("success"), events);
        // Fields come from the first served ad, and the image URL from its first image;
        // interaction type 3 gives this action text.
        assertEquals("Title", ad.getTitle());
        assertEquals("Desc", ad.getDesc());
        assertEquals("http://localhost:1/icon.png", ad.getIconUrl());
        assertEquals("http://localhost:1/1.png", ad.getImageUrl());
        assertEquals("查看详情", ad.getActionText());
        assertFalse(ad.isVideoAd());

        TTAdManagerFactory.serve("slot", new TTDrawFeedAd("Draw", "D", "B", new TTImage("i"), Collections.singletonList(new TTImage("p")), 3));
        // The flag is read from the shared config, so the draw ad is loaded with it and reported
        // as video.
        config.params.put("isDrawFeedAd", true);
        ad = render();
        assertEquals("Draw", ad.getTitle());
        assertTrue(ad.isVideoAd());
    }

    @Test
    public void renderFailuresReachOnLoadFail() {
        render();
        config.params.remove("nativeAdType");
        // Without nativeAdType the plug-in throws in create, and the exception's message becomes
        // the failure reason.
        render();
        assertEquals(Arrays.asList("fail NO_FILL", "fail No value for nativeAdType"), events);
    }

    /**
     * A loopback server that records each path it is asked for, and answers .png paths with a
     * 1200x600 image.
     */
    private String startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                hits.add(path);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (path.endsWith(".png")) {
                    ImageIO.write(new BufferedImage(1200, 600, BufferedImage.TYPE_INT_RGB), "png", body);
                }
                // -1 sends no body for paths that are not images; images send their exact length.
                exchange.sendResponseHeaders(200, body.size() == 0 ? -1 : body.size());
                exchange.getResponseBody().write(body.toByteArray());
                exchange.close();
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void trackingUrlsAreSentOnceEachInOrder() throws Exception {
        String base = startServer();
        config.fillUrls.addAll(Arrays.asList(base + "/fill1", base + "/fill2"));
        config.showUrls.add(base + "/show");
        config.clickUrls.add(base + "/click");
        TTAdManagerFactory.serve("slot", feedAd(3));
        APNativeTT ad = render();
        // Render sends both fill URLs, so this waits until the server has seen them.
        await(2);
        ad.onExpose();
        // A second exposure must not send the show URL again, as the final hit list proves.
        ad.onExpose();
        await(3);
        ad.onClick();
        // Each direct onClick reaches the listener, but the click URL is sent only once.
        ad.onClick();
        // Five hits never come, so this waits the full two seconds to give any repeated request
        // time to show up.
        await(5);
        assertEquals(Arrays.asList("/fill1", "/fill2", "/show", "/click"), hits);
        // Exposure raises no listener event, and a direct onClick raises no download event.
        assertEquals(Arrays.asList("success", "click", "click"), events);
    }

    private void await(int size) throws InterruptedException {
        // Each round runs the main looper, where Volley delivers its responses, then sleeps 20 ms.
        // There are at most 100 rounds, about two seconds, and it returns without failing if the
        // count is never reached.
        for (int i = 0; i < 100 && hits.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void adViewsAreRegisteredForClicks() throws Exception {
        String base = startServer();
        // Interaction type 4, so each click also reports a download.
        TTAdManagerFactory.serve("slot", new TTFeedAd("Title", "Desc", "Get", new TTImage(base + "/icon.png"),
                Collections.singletonList(new TTImage(base + "/image.png")), 4));
        APNativeTT ad = render();
        FrameLayout container = new FrameLayout(activity);
        View view = ad.getAdView(container, 1080, 300);
        // The ad view is a LinearLayout whose first child shows the image.
        ImageView image = (ImageView) ((LinearLayout) view).getChildAt(0);
        // Waits for ImageCallback to set the drawable once the image has downloaded.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Only the large image is fetched, not the icon.
        assertEquals(Collections.singletonList("/image.png"), hits);
        assertEquals(1080, image.getLayoutParams().width);
        // The served 1200x600 image at width 1080 gives a height of 540; the 300 passed to
        // getAdView does not set it.
        assertEquals(540, image.getLayoutParams().height);
        view.performClick();
        ad.renderInto(container);
        // renderInto registers the container, so its click gives the same click and download pair
        // as the ad view.
        container.performClick();
        assertEquals(Arrays.asList("success", "click", "download", "click", "download"), events);

        TTAdManagerFactory.serve("slot", new TTDrawFeedAd("Draw", "D", "B", new TTImage("i"), Collections.singletonList(new TTImage("p")), 3));
        config.params.put("isDrawFeedAd", true);
        // A draw ad returns the plug-in's own layout of four children in place of the image view.
        assertEquals(4, ((FrameLayout) render().getAdView(container, 600, 300)).getChildCount());
    }

    @Test
    public void bitmapViewKeepsTheBitmapRatio() {
        // Nothing is served, so the load fails, yet createBitmapView still works.
        APNativeTT ad = render();
        FrameLayout group = new FrameLayout(activity);
        // Lays the group out 720 wide so that width -1 can read it: 720 / 2.0 = 360.
        group.layout(0, 0, 720, 100);
        Bitmap bitmap = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        ViewGroup.LayoutParams lp = ((ViewGroup) ad.createBitmapView(group, 1080, bitmap)).getChildAt(0).getLayoutParams();
        assertEquals(1080, lp.width);
        assertEquals(540, lp.height);
        lp = ((ViewGroup) ad.createBitmapView(group, -1, bitmap)).getChildAt(0).getLayoutParams();
        assertEquals(720, lp.width);
        assertEquals(360, lp.height);
    }

    @Test
    public void closeAndDeepLinkReachTheListener() {
        APNativeTT ad = render();
        ad.onClose();
        ad.onDeepLinkConfirm();
        // The failed load comes first, and the close and deep-link events still reach the listener
        // afterwards.
        assertEquals(Arrays.asList("fail NO_FILL", "close", "deeplink"), events);
    }
}
