// Stand-in for the TT ad SDK, which is not rebuilt here: gives the one manager, and serves the ads
// that a caller puts up for a code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdManagerFactory {

    private static final TTAdManager manager = new TTAdManager();

    /**
     * Ads put up by serve; the real SDK fetches its ads over the network instead.
     */
    static final Map<String, List<TTNativeAd>> served = new HashMap<String, List<TTNativeAd>>();

    public static TTAdManager getInstance(Context context) {
        return manager;
    }

    /**
     * Puts up these ads for the code id, in place of any put up before.
     */
    public static void serve(String codeId, TTNativeAd... ads) {
        served.put(codeId, new ArrayList<TTNativeAd>(Arrays.asList(ads)));
    }
}
