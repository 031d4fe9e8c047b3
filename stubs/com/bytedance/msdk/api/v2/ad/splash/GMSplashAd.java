// Stand-in for the GroMore mediation SDK (not obtainable): a splash ad: the "AD" view (tap = click, then dismiss) and a "skip" view (skip, then dismiss) in the container; dismisses itself after 5 s.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Ignores the slot and the Pangle request info, and only the success callback is ever passed to
 * load, so no load failure or timeout is reported, both of which the real SDK can report.
 */
public class GMSplashAd extends GMBaseAd {
    private static final long SHOW_MILLIS = 5000;
    private GMSplashAdListener listener;
    private boolean dismissed;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo info, GMSplashAdLoadCallback callback) {
        load(callback::onSplashAdLoadSuccess);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /** Child 0 of the container is the "AD" view, child 1 the "skip" view. */
    public void showAd(ViewGroup container) {
        if (!isReady()) {
            if (listener != null) listener.onAdShowFail(new AdError(-1, "ad not ready"));
            return;
        }
        markShown();
        container.removeAllViews();
        container.addView(placeholder(container.getContext(), () -> {
            if (dismissed) return;
            if (listener != null) listener.onAdClicked();
            dismiss();
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(container.getContext());
        skip.setText("skip");
        skip.setPadding(24, 12, 24, 12);
        skip.setBackgroundColor(0x99000000);
        skip.setTextColor(0xFFFFFFFF);
        skip.setOnClickListener(v -> {
            if (dismissed) return;
            if (listener != null) listener.onAdSkip();
            dismiss();
        });
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (listener != null) listener.onAdShow();
        post(this::dismiss, SHOW_MILLIS);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (listener != null) listener.onAdDismiss();
    }
}
