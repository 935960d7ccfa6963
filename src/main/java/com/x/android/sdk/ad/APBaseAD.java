/*
 * Holds one ad slot's settings for a platform: the ids, the platform's raw options in params, and
 * the tracking URLs to call on fill, show and click.
 */
package com.x.android.sdk.ad;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class APBaseAD {

    public enum ADType {
        NATIVE
    }

    public static class AdConfig {
        public String appId;
        public String slotId;
        public int weight;
        // the platform's own options, handed to its plug-in as they are
        public JSONObject params = new JSONObject();
        public List<String> fillUrls = new ArrayList<String>();
        public List<String> showUrls = new ArrayList<String>();
        public List<String> clickUrls = new ArrayList<String>();
    }
}
