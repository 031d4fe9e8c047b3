// Stand-in for the GroMore mediation SDK (not obtainable): a rewarded video; shown as a full-screen "AD" dialog, a tap on it verifies the reward (fresh transId) and closes it.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        load(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        boolean shown = showFullScreen(activity, () -> {
            if (listener != null) listener.onRewardedAdShow();
        }, () -> {
            if (listener == null) return;
            Map<String, Object> data = new HashMap<>();
            data.put("transId", UUID.randomUUID().toString());
            data.put("errorCode", "20000");
            listener.onRewardVerify(() -> data);
            listener.onRewardedAdClosed();
        });
        if (!shown && listener != null) listener.onRewardedAdShowFail(new AdError(-1, "ad not ready"));
    }
}
