// Stand-in for the TT ad SDK's image of an ad.
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final String url;

    public TTImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }
}
