// Stand-in for the GroMore mediation SDK (not obtainable): SDK entry; the setting config counts as loaded once initialised.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static volatile GMAdConfig config;

    private GMMediationAdSdk() {
    }

    /** Loads the config; callbacks registered before are told on the main looper. */
    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        GMBaseAd.post(() -> {
            for (GMSettingConfigCallback callback : CALLBACKS) callback.configLoad();
        }, 0);
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.remove(callback);
    }
}
