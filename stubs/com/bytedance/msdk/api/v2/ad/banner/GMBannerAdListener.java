// Stand-in for the GroMore mediation SDK (not obtainable): banner show/click/close events.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdListener {
    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdShow();

    void onAdClicked();

    void onAdShowFail(AdError adError);
}
