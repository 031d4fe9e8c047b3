// Stand-in for the GroMore mediation SDK (not obtainable): what every ad slot carries (image size, ad count, style type) and the setters its builders share.
package com.bytedance.msdk.api.v2.slot;

public abstract class GMAdSlotBase {
    int width;
    int height;
    int adCount = 1;
    int adStyleType;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getAdStyleType() {
        return adStyleType;
    }

    /** Settings that change nothing in this stand-in are taken and dropped. */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<B extends BaseBuilder<B, S>, S extends GMAdSlotBase> {
        protected final S slot;

        protected BaseBuilder(S slot) {
            this.slot = slot;
        }

        public B setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return (B) this;
        }

        public B setAdCount(int adCount) {
            slot.adCount = adCount;
            return (B) this;
        }

        public B setAdStyleType(int adStyleType) {
            slot.adStyleType = adStyleType;
            return (B) this;
        }

        /**
         * The real builder keeps the network options, download type, bid notify, user ID,
         * orientation and mute setting for the request; these setters drop them.
         */
        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return (B) this;
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return (B) this;
        }

        public B setDownloadType(int downloadType) {
            return (B) this;
        }

        public B setBidNotify(boolean bidNotify) {
            return (B) this;
        }

        public B setUserID(String userId) {
            return (B) this;
        }

        public B setOrientation(int orientation) {
            return (B) this;
        }

        public B setMuted(boolean muted) {
            return (B) this;
        }

        public S build() {
            return slot;
        }
    }
}
