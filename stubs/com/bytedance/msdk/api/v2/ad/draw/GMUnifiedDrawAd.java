// Stand-in for the GroMore mediation SDK (not obtainable): loads draw ads (express).
package com.bytedance.msdk.api.v2.ad.draw;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedDrawAd {
    private final Activity activity;
    private final String adUnitId;

    public GMUnifiedDrawAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper with slot.getAdCount() ads (at least one). */
    public void loadAd(GMAdSlotDraw slot, GMDrawAdLoadCallback callback) {
        GMBaseAd.post(() -> {
            List<GMDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new GMDrawAd(activity, adUnitId, slot.getWidth(), slot.getHeight()));
            }
            callback.onAdLoadSuccess(ads);
        }, 0);
    }
}
