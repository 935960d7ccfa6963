// Stand-in for the TT ad SDK's manager: keeps what it is set to and makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public int[] directDownloadNetworkType;
    public boolean allowShowNotify;
    public String appId;
    public String name;
    public boolean useTextureView;

    public void setDirectDownloadNetworkType(int... types) {
        directDownloadNetworkType = types;
    }

    public void setAllowShowNotifiFromSDK(boolean allow) {
        allowShowNotify = allow;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void isUseTextureView(boolean use) {
        useTextureView = use;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this);
    }
}
