// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.DPSdkConfig): SDK init options.
package com.bytedance.sdk.dp;

import android.app.Application;

public class DPSdkConfig {
    boolean debug;
    boolean disableABTest;
    boolean needInitAppLog;
    InitListener initListener;
    LuckConfig luckConfig;

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    public static class LuckConfig {
        Application application;
        boolean enableLuck;

        public LuckConfig application(Application application) { this.application = application; return this; }

        public LuckConfig enableLuck(boolean enableLuck) { this.enableLuck = enableLuck; return this; }
    }

    public static class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean value) { config.debug = value; return this; }

        public Builder disableABTest(boolean value) { config.disableABTest = value; return this; }

        public Builder needInitAppLog(boolean value) { config.needInitAppLog = value; return this; }

        public Builder initListener(InitListener listener) { config.initListener = listener; return this; }

        public Builder luckConfig(LuckConfig luckConfig) { config.luckConfig = luckConfig; return this; }

        public DPSdkConfig build() { return config; }
    }
}
