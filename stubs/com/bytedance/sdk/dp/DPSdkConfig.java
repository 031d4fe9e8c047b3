// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.DPSdkConfig): SDK init options.
package com.bytedance.sdk.dp;

import android.app.Application;

public class DPSdkConfig {
    InitListener initListener;

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    /** Settings that change nothing in this stand-in are taken and dropped. */
    public static class LuckConfig {
        public LuckConfig application(Application application) { return this; }

        public LuckConfig enableLuck(boolean enableLuck) { return this; }
    }

    public static class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean value) { return this; }

        public Builder disableABTest(boolean value) { return this; }

        public Builder needInitAppLog(boolean value) { return this; }

        public Builder initListener(InitListener listener) { config.initListener = listener; return this; }

        public Builder luckConfig(LuckConfig luckConfig) { return this; }

        public DPSdkConfig build() { return config; }
    }
}
