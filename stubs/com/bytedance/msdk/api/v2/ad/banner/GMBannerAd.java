// Stand-in for the GroMore mediation SDK (not obtainable): a banner ad; its view is the "AD" placeholder (tap = click, then close).
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener listener;
    private View bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        load(callback::onAdLoaded);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    /** The banner view; the show event follows on the main looper. */
    public View getBannerView() {
        if (bannerView == null && isReady()) {
            markShown();
            bannerView = placeholder(context, () -> {
                if (listener == null) return;
                listener.onAdClicked();
                listener.onAdClosed();
            });
            post(() -> {
                if (listener != null) listener.onAdShow();
            }, 0);
        }
        return bannerView;
    }
}
