/*
 * Adapter that loads one ad from the ByteDance open ad SDK and exposes it through AdNative.
 * realCreate parses a JSON config, builds the AdSlot and configures TTAdManager. realLoadAd then
 * requests either a draw-feed video ad or a regular native ad, chosen by isDrawFeedAd, keeps the
 * first ad returned and reports the outcome through AdListener.onCallback codes. The getters and
 * doGetExposureView read whichever ad the flag selects, so they must only be called after a
 * successful load of that kind. Clicks on both kinds go through the shared adInteractionListener,
 * and draw ads also get a video listener when their view is built.
 */
package com.x.android.sdk.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.x.android.sdk.core.base.ad.AdNative;
import com.x.android.sdk.core.base.listener.AdListener;
import com.x.android.sdk.core.utils.CoreUtils;
import com.x.android.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTAdNative extends AdNative {

    /**
     * Set in realCreate and used by every SDK callback below, which report back with numeric
     * codes, for example 10000 after a successful load and 10002 on an error or an empty result.
     */
    private AdListener listener;
    private AdSlot slot;
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;

    // 信息流广告配置
    private TTNativeAd nativeAd;

    // Draw Feed广告配置
    private TTDrawFeedAd drawFeedAd;
    /**
     * Set once in realCreate from the optional isDrawFeedAd key, which is false when absent. It
     * decides whether nativeAd or drawFeedAd is used by every later method.
     */
    private boolean isDrawFeedAd = false;

    /**
     * The activity from realCreate; it is handed to the draw ad for app downloads and used as the
     * context when building the draw video view.
     */
    private Activity context;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdNative::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {

        context = activity;

        this.listener = listener;
        LogUtils.v("AD_TT", "TTAdNative::create() -> info:" + info);
        // getString, getInt and getBoolean throw JSONException when a key is missing, which leaves
        // realCreate through its declared Exception. Only isDrawFeedAd is read with a fallback.
        JSONObject js = new JSONObject(info);
        String appID = js.getString("appId");
        String slotID = js.getString("slotId");
        int preferWidth = js.getInt("width");
        int preferHeight = js.getInt("height");
        // 信息流中广告的展示形式
        int nativeAdType = js.getInt("nativeAdType");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("isMobileNetworkDirectlyDownload");
        isDrawFeedAd = js.optBoolean("isDrawFeedAd");

        // The draw slot ignores the configured width, height and nativeAdType and always asks for
        // 1080x1920 images. The native slot uses the configured size and type. Both ask for one ad
        // with deep link support.
        if (isDrawFeedAd) {
            slot = new AdSlot.Builder().setCodeId(slotID).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setAdCount(1).build();
        } else {
            slot = new AdSlot.Builder().setCodeId(slotID).setImageAcceptedSize(preferWidth, preferHeight).setSupportDeepLink(true).setAdCount(1).setNativeAdType(nativeAdType).build();
        }

        // All manager settings, including the app id, are applied before createAdNative builds the
        // loader used by realLoadAd.
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity);

        if (isMobileNetworkDirectlyDownload) {
            // 广告在使用流量网络的情况下也直接下载
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            ttAdManager.setDirectDownloadNetworkType(4);
        }
        ttAdManager.setAllowShowNotifiFromSDK(true);
        ttAdManager.setAppId(appID);
        ttAdManager.setName(CoreUtils.getAppName(activity));
        ttAdManager.isUseTextureView(true);
        ttAdNative = ttAdManager.createAdNative(activity);
    }

    @Override
    protected void realLoadAd(Map<String, Object> options) throws Exception {
        LogUtils.v("AD_TT", "TTAdNative::loadAd() :" + " " + isDrawFeedAd);

        // Requires realCreate to have run: slot and ttAdNative are only set there.
        if (isDrawFeedAd){
            ttAdNative.loadDrawFeedAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.DrawFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtils.v("AD_TT", "TTAdNative::loadDrawFeedAd() --> onError()");
                    listener.onCallback(10002, "code:" + code + ",msg:" + message);
                }

                @Override
                public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                    LogUtils.v("AD_TT", "TTAdNative::onDrawFeedAdLoad() --> onNativeAdLoad()");

                    // A null or empty list is reported as NO_FILL; otherwise only the first ad is
                    // kept.
                    if (ads == null || ads.isEmpty()) {
                        listener.onCallback(10002, "NO_FILL");
                        return;
                    }

                    drawFeedAd = ads.get(0);

                    // The ad gets the activity for downloads and may interrupt video play, and
                    // this happens before success is reported.
                    drawFeedAd.setActivityForDownloadApp(context);
                    drawFeedAd.setCanInterruptVideoPlay(true);

                    listener.onCallback(10000, null);
                }
            });
        }else {
            ttAdNative.loadNativeAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.NativeAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtils.v("AD_TT", "TTAdNative::loadAd() --> onError()");

                    listener.onCallback(10002, "code:" + code + ",msg:" + message);
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> list) {

                    LogUtils.v("AD_TT", "TTAdNative::loadAd() --> onNativeAdLoad()");

                    // A native ad without any image counts as no fill, so doGetImageUrl can later
                    // take image 0 on this path without checking.
                    if (list == null || list.size() == 0 || list.get(0).getImageList() == null || list.get(0).getImageList().size() == 0) {
                        listener.onCallback(10002, "NO_FILL");
                        return;
                    }

                    nativeAd = list.get(0);

                    listener.onCallback(10000, null);
                }
            });
        }

    }

    @Override
    public View doGetExposureView(Map<String, Object> options) {
        // options must carry the container under viewGroup. For native ads it must also carry the
        // view to register under view; for draw ads that view is replaced by the built video
        // layout.
        ViewGroup viewGroup = (ViewGroup) options.get("viewGroup");
        View newView = (View) options.get("view");

        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() -> viewGroup ： " + viewGroup + ", View : " + newView);

        if (isDrawFeedAd){
            newView = buildDrawVideoView(context,viewGroup);
        } else {
            // For native ads the caller's view is registered for interaction and returned as
            // passed in.
            nativeAd.registerViewForInteraction(viewGroup, newView, adInteractionListener);
        }

        return newView;
    }

    /**
     * Shared by both ad kinds and by doRegisterViewForInteraction. onAdClicked and
     * onAdCreativeClick run the same steps.
     */
    private TTNativeAd.AdInteractionListener adInteractionListener = new TTNativeAd.AdInteractionListener() {

        @Override
        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
            LogUtils.v("AD_TT", "TTAdNative::onAdClicked()");
            // Every click reports 10005. Interaction type 4, which doGetActionText labels as a
            // download, also reports 10013 and attaches a download listener.
            listener.onCallback(10005, "doGetExposureView");

            if (ttNativeAd.getInteractionType() == 4) {
                listener.onCallback(10013, null);
                // A new download listener is attached on every such click. Of its events only
                // onDownloadFinished reaches listener, as 10015 with the file name; the others are
                // only logged.
                ttNativeAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onIdle()");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadActive() : " + totalBytes + "/" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadPaused()");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFailed()");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFinished()");
                        listener.onCallback(10015, fileName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onInstalled()");
                    }
                });
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
            LogUtils.v("AD_TT", "TTAdNative::onAdCreativeClick()");
            // Same steps as onAdClicked, for the creative-view click callback.
            listener.onCallback(10005, "doGetExposureView");

            if (ttNativeAd.getInteractionType() == 4) {
                listener.onCallback(10013, null);
                ttNativeAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onIdle()");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadActive() : " + totalBytes + "/" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadPaused()");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFailed()");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFinished()");
                        listener.onCallback(10015, fileName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onInstalled()");
                    }
                });
            }
        }

        // Show events from the SDK are not forwarded to listener.
        @Override
        public void onAdShow(TTNativeAd ttNativeAd) {
        }
    };

    @Override
    public String doGetIconUrl() {
        LogUtils.v("AD_TT", "TTAdNative::doGetIconUrl()");
        // Reads whichever ad isDrawFeedAd selects, so it needs a successful load of that kind and
        // an ad with an icon.
        return isDrawFeedAd ? drawFeedAd.getIcon().getImageUrl() : nativeAd.getIcon().getImageUrl();
    }

    @Override
    public String doGetImageUrl() {
        LogUtils.v("AD_TT", "TTAdNative::doGetImageUrl()");
        // A draw ad is a video ad and may come without images.
        if (isDrawFeedAd && (drawFeedAd.getImageList() == null || drawFeedAd.getImageList().isEmpty())) {
            return null;
        }
        // Native ads reach here with at least one image, because onNativeAdLoad rejected empty
        // image lists. Draw ads were checked just above.
        return isDrawFeedAd ? drawFeedAd.getImageList().get(0).getImageUrl() : nativeAd.getImageList().get(0).getImageUrl();
    }

    @Override
    public String doGetDesc() {
        LogUtils.v("AD_TT", "TTAdNative::doGetDesc()");
        return isDrawFeedAd ? drawFeedAd.getDescription() : nativeAd.getDescription();
    }

    @Override
    public String doGetTitle() {
        LogUtils.v("AD_TT", "TTAdNative::doGetTitle()");
        return isDrawFeedAd ? drawFeedAd.getTitle() : nativeAd.getTitle();
    }

    @Override
    public String doGetActionText() {
        LogUtils.v("AD_TT", "TTAdNative::doGetActionText()");

        String actionText;
        // Types 2 and 3 share one label, 4 gets the download label, and 5 and any other value fall
        // back to the default label.
        switch (isDrawFeedAd ? drawFeedAd.getInteractionType() : nativeAd.getInteractionType()) {
            case 2:
                actionText = "查看详情";
                break;
            case 3:
                actionText = "查看详情";
                break;
            case 4:
                actionText = "下载";
                break;
            case 5:
                actionText = "了解详情";
                break;
            default:
                actionText = "了解详情";
        }
        return actionText;
    }

    @Override
    public void doRegisterViewForInteraction(ViewGroup clickableView) {
        // Registers nativeAd with the group as both container and clickable view, whatever
        // isDrawFeedAd is set to.
        super.doRegisterViewForInteraction(clickableView);
        LogUtils.v("AD_TT", "TTAdNative::doRegisterViewForInteraction() -> viewGroup ： " + clickableView);
        nativeAd.registerViewForInteraction(clickableView, clickableView, adInteractionListener);
    }

    private View buildDrawVideoView(Context context, final ViewGroup viewGroup) {

        // Margins are converted from dp with rounding, for example 10 dp at density 2.75 becomes
        // 28 px.
        int margin = (int) dip2Px(context, 10);
        int titleMargin = (int) dip2Px(context, 110);
        int descMargin = (int) dip2Px(context, 75);
        int btMargin = (int) dip2Px(context, 10);

        FrameLayout layout = new FrameLayout(context);

        // 获取视频广告View
        View videoView = drawFeedAd.getAdView();

        // The video view is added first, so the title, description and button added after it are
        // drawn on top of it in the FrameLayout.
        layout.addView(videoView);

        TextView adTitle = new TextView(context);
        adTitle.setText("@" + drawFeedAd.getTitle());
        adTitle.setTextSize(17f);
        adTitle.setShadowLayer(8, 0, 0, Color.parseColor("#ff000000"));
        adTitle.setTextColor(Color.parseColor("#ffffff"));
        adTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        FrameLayout.LayoutParams adTitleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Title, description and button all anchor to the bottom; bottom margins of 110, 75 and 10
        // dp stack them as title over description over button.
        adTitleLp.gravity = Gravity.BOTTOM | Gravity.END;
        adTitleLp.leftMargin = margin;
        adTitleLp.rightMargin = margin;
        adTitleLp.bottomMargin = titleMargin;

        layout.addView(adTitle, adTitleLp);

        TextView adDescribe = new TextView(context);
        adDescribe.setText(drawFeedAd.getDescription());
        adDescribe.setTextColor(Color.parseColor("#ffffff"));
        adDescribe.setShadowLayer(5, 0, 0, Color.parseColor("#ff000000"));
        adDescribe.setMaxLines(2);
        adDescribe.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams adDescribeLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adDescribeLp.gravity = Gravity.BOTTOM | Gravity.START;
        adDescribeLp.leftMargin = margin;
        adDescribeLp.rightMargin = margin;
        adDescribeLp.bottomMargin = descMargin;

        layout.addView(adDescribe, adDescribeLp);

        Button button = new Button(context);
        // These params are replaced by buttonLayoutParams when the button is added to the layout
        // below.
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setBackgroundColor(Color.parseColor("#DB5E32"));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setText(drawFeedAd.getButtonText() + " >");


        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
        buttonLayoutParams.leftMargin = margin;
        buttonLayoutParams.rightMargin = margin;
        buttonLayoutParams.bottomMargin = btMargin;

        layout.addView(button, buttonLayoutParams);

        // 视频中可以点击的view
        List<View> clickViews = new ArrayList<>();

        // 在视频中间的view
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adTitle);
        creativeViews.add(adDescribe);
        creativeViews.add(button);

        // The whole layout is the single clickable view, and the title, description and button are
        // the creative views. Both lists are registered with the shared adInteractionListener.
        clickViews.add(layout);

        drawFeedAd.registerViewForInteraction(viewGroup, clickViews, creativeViews, adInteractionListener);

        // Of the video events only a pause is reported to listener, as 10011; the others are
        // logged or ignored.
        drawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoLoad()");
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoError(errorCode,extraCode) : " + errorCode + "," + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdStartPlay()");
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdPaused()");
                listener.onCallback(10011, null);
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdContinuePlay()");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdComplete()");
            }
        });

        return layout;
    }

    private float dip2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes the caller's int cast round to the nearest pixel: 10 dp at density 2.75
        // is 27.5, plus 0.5 is 28.0, and the cast gives 28.
        return dpValue * scale + 0.5f;
    }

}
