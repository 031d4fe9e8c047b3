// Stand-in for the GroMore mediation SDK (not obtainable): events of a shown splash ad.
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdShowFail(AdError adError);

    void onAdDismiss();

    void onAdSkip();
}
