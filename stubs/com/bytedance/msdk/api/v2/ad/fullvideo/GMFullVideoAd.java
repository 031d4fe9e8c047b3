// Stand-in for the GroMore mediation SDK (not obtainable): full-screen video; shown as a full-screen "AD" dialog, a tap on it closes it.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/**
 * Ignores the slot and never reports a load failure or a click, both of which the real SDK can
 * report.
 */
public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        load(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        boolean shown = showFullScreen(activity, () -> {
            if (listener != null) listener.onFullVideoAdShow();
        }, () -> {
            if (listener != null) listener.onFullVideoAdClosed();
        });
        if (!shown && listener != null) listener.onFullVideoAdShowFail(new AdError(-1, "ad not ready"));
    }
}
