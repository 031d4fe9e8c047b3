// Stand-in for the GroMore mediation SDK (not obtainable): loads native ads (express for style type 1, self-render otherwise).
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    private final Context context;
    private final String adUnitId;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper with slot.getAdCount() ads (at least one). */
    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        GMBaseAd.post(() -> {
            List<GMNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new GMNativeAd(context, adUnitId, slot.getAdStyleType() == 1, slot.getWidth(), slot.getHeight()));
            }
            callback.onAdLoaded(ads);
        }, 0);
    }
}
