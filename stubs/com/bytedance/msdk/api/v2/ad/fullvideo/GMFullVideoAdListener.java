// Stand-in for the GroMore mediation SDK (not obtainable): events of a shown full-screen video.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;

public interface GMFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdShowFail(AdError adError);

    void onFullVideoAdClosed();
}
