// Stand-in for the GroMore mediation SDK (not obtainable): events of a shown full-screen interstitial ad.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialFullAdListener {
    void onInterstitialFullShow();

    void onInterstitialFullClick();

    void onInterstitialFullShowFail(AdError adError);

    void onInterstitialFullClosed();
}
