// Stand-in for the TT ad SDK's ad request: keeps what it is given.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public String codeId;
    public boolean supportDeepLink;
    public int imageWidth;
    public int imageHeight;
    public int adCount;
    public int nativeAdType;

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setNativeAdType(int type) {
            slot.nativeAdType = type;
            return this;
        }

        public AdSlot build() {
            // Hands out the builder's one slot, so later setters still change it; the SDK's build
            // makes a new AdSlot.
            return slot;
        }
    }
}
