/*
 * Wraps one platform's native ad behind a common interface. Subclasses load the ad and must report
 * the result through onLoadSuccess or onLoadFail. The public getters and view builders hand off to
 * the abstract fetch and do hooks, and most of them do so only once adData is non-null. Load,
 * close, click and exposure callbacks are forwarded to the APNativeFitListener. Fill, click and
 * exposure also send the tracking URLs copied from the AdConfig at construction. Each URL is
 * removed from its list before it is requested, so repeating an event does not resend it from the
 * same instance.
 */
package com.x.android.sdk.ad.nativ.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.x.android.sdk.ad.APBaseAD;
import com.x.android.sdk.ad.net.ImageLoader;
import com.x.android.sdk.ad.net.UrlRequest;
import com.x.android.sdk.ad.nativ.APNativeVideoController;
import com.x.android.sdk.core.APCore;
import com.x.android.sdk.core.utils.CoreUtils;
import com.x.android.sdk.core.utils.LogUtils;
import com.x.android.sdk.core.utils.VolleyListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 各个平台的原生广告类都会继承这个类，屏蔽了各个平台原生广告之间的差异。
 */
public abstract class APNativeBase implements Serializable {

    private static final String API_CODE = "api_1002";
    /**
     * Package-visible so platform code in this package can use the activity, for example as the
     * context for the views built below.
     */
    Activity activity;
    // platform only (adapted).
    Object adData;

    // 各个平台的元数据处理完成之后，使用的listene提示用户。
    public APNativeFitListener listener;

    /**
     * -1 means no preference; only setSize changes these and nothing here validates them.
     */
    int preferWidth = -1, preferHeight = -1;

    // 该条广告是否已经展现
    boolean shown = false;

    // 这个广告对应的渠道Id
    String slotId;
    /**
     * Must be non-null: the constructor reads its three tracking lists before anything else can
     * fail.
     */
    APBaseAD.AdConfig adConfig;
    // 本条广告的阶段种类
    private APBaseAD.ADType adType;
    // 用来区分不同平台
    private String platformName;
    // 用来放置的container以便进行广告的相关操作
    private ViewGroup container;

    /**
     * Each list is a separate ArrayList filled from the config, so sendTrackUrls can remove
     * entries here without touching the AdConfig lists.
     */
    List<String> fillUrls = new ArrayList<String>();
    List<String> showUrls = new ArrayList<String>();
    List<String> clickUrls = new ArrayList<String>();

    public APNativeBase(Activity activity, APBaseAD.ADType type, APBaseAD.AdConfig adConfig, String platformName, String slotId
            , APNativeFitListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adConfig = adConfig;
        this.platformName = platformName;
        this.slotId = slotId;
        this.adType = type;
        fillUrls.addAll(adConfig.fillUrls);
        showUrls.addAll(adConfig.showUrls);
        clickUrls.addAll(adConfig.clickUrls);

        // The check runs after every field is set. Later callbacks still test for null because
        // listener is public and can be reassigned.
        if (listener == null) {
            throw new RuntimeException("listener should not be null, you might make a mistake here. check again.");
        }

        // fetchPlatformName is abstract and is called from the constructor, so the subclass
        // override runs before that subclass's own field initialisers.
        LogUtils.i(TAG, String.format("new ad platform :%s, appID:%s, slotID: %s, weight :%d.", fetchPlatformName(), adConfig.appId,
                adConfig.slotId, adConfig.weight));
    }

    private String getSlotId() {
        return slotId;
    }

    private APBaseAD.ADType getAdType() {
        return adType;
    }

    private APNativeFitListener getListener() {
        return listener;
    }

    private APNativeBase setListener(APNativeFitListener listener) {
        this.listener = listener;
        return this;
    }

    private String getPlatformName() {
        return platformName;
    }

    public Object getAdData() {
        return adData;
    }

    private void setAdData(Object adData) {
        this.adData = adData;
    }

    private Activity getActivity() {
        return activity;
    }

    private APBaseAD.AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Selects which tracking list trackEvent drains; the label is only used in log output.
     */
    enum TrackType {
        FILL("fill"), SHOW("show"), CLICK("click");
        private String label;

        TrackType(String s) {
            label = s;
        }
    }

    /**
     * 上报事件。
     */
    private void trackEvent(TrackType type) {
        // Passes the list itself, not a copy, to sendTrackUrls, so the event's list is emptied as
        // it is sent.
        LogUtils.i(TAG, "track event: " + type.label);
        List<String> list = null;
        switch (type) {
            case FILL:
                list = fillUrls;
                break;
            case SHOW:
                list = showUrls;
                break;
            case CLICK:
                list = clickUrls;
                break;
        }

        LogUtils.i(TAG, "track url list is: " + list);
        sendTrackUrls(list);
    }

    /**
     * 上报数据，每次从队列取出一条上报，请求结束之后继续上报下一条。
     *
     * @param urls
     */
    private void sendTrackUrls(List<String> urls) {
        // An empty list ends the chain and is also the base case of the recursion started from
        // after().
        if (urls.isEmpty()) {
            return;
        }

        // The head is removed before its request is made, so a URL leaves the list even if its
        // request never completes.
        String url = urls.get(0);
        urls.remove(0);

        LogUtils.i(TAG, "track url:  " + url);
        // Requests run strictly one after another: success and error are ignored, and the next URL
        // is only requested from after().
        CoreUtils.volley(APCore.getContext(), new UrlRequest(url, new VolleyListener() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void before() {

            }

            @Override
            public void error(String string) {

            }

            @Override
            public void cancel() {
            }

            @Override
            public void after() {
                sendTrackUrls(urls);
            }
        }));
    }

    private static final String TAG = "APNativeBase";

    /**
     * 子类在加载成功之后必须回调这个方法。
     *
     * @param adData
     */
    public final void onLoadSuccess(Object adData) {
        // adData is stored before the listener runs, so the listener can already read title, image
        // and the rest through the getters. Fill URLs are sent after the listener returns.
        this.adData = adData;
        LogUtils.i(TAG, String.format("[success] ad :%s load success.", fetchPlatformName()));
        if (null != listener)
            listener.onLoadSuccess(this);
        trackEvent(TrackType.FILL);
    }

    /**
     * 子类或者父类的之后出现失败的之后，必须调用这个方法。
     *
     * @param reason 失败的原因
     */
    public final void onLoadFail(String reason) {
        LogUtils.i(TAG, String.format("[callbackFail] ad :%s, failed. reason: %s", fetchPlatformName(), reason));
        // Failure leaves adData unchanged and sends no tracking URLs.
        if (null != listener)
            listener.onLoadFail(this, reason);
    }

    /**
     * 子类或者父类在广告被关闭之后必须调用这个方法。
     */
    public final void onClose() {
        LogUtils.i(TAG, String.format("[callbackClose] ad :%s close.", fetchPlatformName()));
        if (null != listener)
            listener.onClose(this);
    }

    /**
     * 子类或者父类在广告到达DeepLinkConfirm之后必须调用这个方法。
     */
    public final void onDeepLinkConfirm() {
        LogUtils.i(TAG, String.format("[ddeeplinkConfirm] ad :%s deepConfirmed.", fetchPlatformName()));
        if (null != listener)
            listener.onDeepLinkConfirm(this);
    }

    /**
     * 子类或者父类在用户点击广告进入跳转的时候调用。
     */
    public final void onGotoDownload() {
        LogUtils.i(TAG, String.format("[callbackGotoDownload] ad :%s goto download.", fetchPlatformName()));
        if (null != listener)
            listener.onGotoDownload(this);
    }

    /**
     * 点击结束之后调用。
     */
    public final void onClick() {
        LogUtils.i(TAG, String.format("[callbackClick] ad :%s click", fetchPlatformName()));
        if (null != listener)
            listener.onClick(this);
        // Click URLs are sent after the listener has been told of the click.
        trackEvent(TrackType.CLICK);
    }

    /**
     * 偏好的尺寸，有些平台在展现广告的时候需要一些尺寸的偏好
     *
     * @param preferWidth
     * @param preferHeight
     */
    public final void setSize(int preferWidth, int preferHeight) {
        this.preferWidth = preferWidth;
        this.preferHeight = preferHeight;
    }

    private int getPreferWidth() {
        return preferWidth;
    }

    private int getPreferHeight() {
        return preferHeight;
    }

    /**
     * Lifecycle hooks do nothing here; a platform subclass may override them.
     */
    public void onPause() {
        // do nothing, empty method.
    }

    public void onResume() {
        // do nothing, empty method.
    }

    public void onDestroy() {
        // do nothing, empty method.
    }

    /**
     * 调用各个平台的render方法。
     */
    public final void render() {
        // Unlike the getters below, this does not check adData, so doRender runs whatever the load
        // state.
        doRender();
    }

    public final String getTitle() {
        // This and the other getters return null until onLoadSuccess has set adData, so the fetch
        // hooks are only reached with loaded data.
        if (getAdData() == null) {
            return null;
        }
        return fetchTitle();
    }

    public final String getDesc() {
        if (getAdData() == null) {
            return null;
        }
        return fetchDesc();
    }

    public final String getIconUrl() {
        if (getAdData() == null) {
            return null;
        }
        return fetchIconUrl();
    }

    /**
     *
     * @param container 子类渲染内容需要插入的container
     */
    public final void renderInto(ViewGroup container) {
        if (getAdData() == null) {
            return;
        }

        doRenderInto(container);

    }

    public final String getImageUrl() {
        if (getAdData() == null) {
            return null;
        }
        return fetchImageUrl();
    }

    public final String getActionText() {
        if (getAdData() == null) {
            return null;
        }
        return fetchActionText();
    }

    private static boolean isCustomClose() {
        return false;
    }

    public final View getAdView(ViewGroup viewGroup, int width, int height) {
        // The container is recorded even when adData is null and null is returned.
        this.container = viewGroup;
        if (getAdData() == null) {
            return null;
        }
        return doCreateView(viewGroup, width, height);
    }

    public final APNativeVideoController getVideoController() {
        if (getAdData() == null) {
            return null;
        }

        return fetchVideoController();
    }

    /**
     * 是否是MP4(视频广告)类型 -- 在子类中实现
     *
     * @return true: MP4 ， false: 图文
     */
    public final boolean isVideoAd() {
        // No adData check here, so hasVideo is called whatever the load state.
        return hasVideo();
    }

    private ViewGroup getContainer() {
        return container;
    }

    /**
     * Returns the centred wrapper at once with an empty ImageView of the given size. The image
     * itself is loaded asynchronously from getImageUrl, and ImageCallback receives this ad, the
     * view, the parent and the width.
     */
    protected final View createImageView(ViewGroup viewGroup, int width, int height) {
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, new ViewGroup.LayoutParams(width, height));
        ImageLoader.load(activity, getImageUrl(), new ImageCallback(this, imageView, viewGroup, width));

        return container;
    }

    protected final View createBitmapView(ViewGroup viewGroup, int width, Bitmap bitmap) {
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);

        int groupWidth = viewGroup.getWidth();
        // Height follows the bitmap's aspect ratio: a 1200x600 bitmap gives ratio 2.0, so with
        // width -1 and a 720px parent the child is 720x360.
        float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();

        // -1 means take the parent's current width. Before the parent is laid out getWidth returns
        // 0, and then the child is 0 wide and 0 high.
        int childWidth = width == -1 ? groupWidth : width;
        int childHeight = (int) (childWidth / ratio);
        container.addView(imageView, new ViewGroup.LayoutParams(childWidth, childHeight));

        return container;
    }

    public final void onExpose() {
        if (getAdData() == null) {
            return;
        }

        // shown is set and show URLs are sent only after doExpose returns. A second call runs
        // doExpose again, but the show URLs were already removed the first time.
        doExpose();
        shown = true;
        trackEvent(TrackType.SHOW);
    }

    private boolean isShown() {
        return shown;
    }

    /**
     * The fetch hooks, doRenderInto, doCreateView, fetchVideoController and doExpose are only
     * reached through wrappers that require adData. doRender, hasVideo and fetchPlatformName are
     * called without that check.
     */
    protected abstract void doRender();
    protected abstract void doRenderInto(ViewGroup container);
    protected abstract String fetchTitle();
    protected abstract String fetchDesc();
    protected abstract String fetchIconUrl();
    protected abstract String fetchImageUrl();
    protected abstract String fetchActionText();

    /**
     * 渲染广告视图并返回。
     *
     * @param viewGroup 渲染广告视图的容器
     * @param width 广告视图的宽度
     * @param height 广告视图的高度
     * @return 生成的广告视图
     */
    protected abstract View doCreateView(ViewGroup viewGroup, int width, int height);
    protected abstract APNativeVideoController fetchVideoController();
    protected abstract boolean hasVideo();

    /**
     * 子类实现，在 onExpose() 中调用。
     */
    protected abstract void doExpose();

    /**
     * 子类实现，用于给 adapter 标记平台名称。
     *
     * @return 平台名称
     */
    protected abstract String fetchPlatformName();
}
