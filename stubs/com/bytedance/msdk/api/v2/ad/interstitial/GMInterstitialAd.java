// Stand-in for the GroMore mediation SDK (not obtainable): interstitial ad; shown as a full-screen "AD" dialog, a tap on it closes it.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

/**
 * Ignores the slot and never reports a load failure or a click, both of which the real SDK can
 * report.
 */
public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        load(() -> {
            callback.onInterstitialLoad();
        });
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        boolean shown = showFullScreen(activity, () -> {
            if (listener != null) listener.onInterstitialShow();
        }, () -> {
            if (listener != null) listener.onInterstitialClosed();
        });
        if (!shown && listener != null) listener.onInterstitialShowFail(new AdError(-1, "ad not ready"));
    }
}
