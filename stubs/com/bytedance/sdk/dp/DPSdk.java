// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.DPSdk): SDK init and the widget factory.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DPSdk {

    private static DPSdkConfig config;

    /**
     * The context and settings file are ignored, and success is always reported on a later
     * main-loop turn; the SDK itself can report failure.
     */
    public static void init(Context context, String settingFile, DPSdkConfig sdkConfig) {
        config = sdkConfig;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.initListener != null) config.initListener.onInitComplete(true);
        });
    }

    public static IDPWidgetFactory factory() {
        return new IDPWidgetFactory() {
            @Override
            public IDPWidget createDraw(DPWidgetDrawParams params) {
                return new DPDrawFragment(params);
            }

            @Override
            public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
                return new DPNewsFragment(params);
            }
        };
    }
}
