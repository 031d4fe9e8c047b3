// Stand-in for the GroMore mediation SDK (not obtainable): a loaded native ad: express (getExpressView + render) or self-render (registerView); its ad is the "AD" view, a tap = click, then close through the dislike callback.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

import java.util.List;

public class GMNativeAd extends GMBaseAd {
    private final boolean express;
    private final int width;
    private final int height;
    private GMNativeAdListener listener;
    private GMDislikeCallback dislikeCallback;
    private View expressView;

    protected GMNativeAd(Context context, String adUnitId, boolean express, int width, int height) {
        super(context, adUnitId);
        this.express = express;
        this.width = width;
        this.height = height;
        markLoaded();
    }

    public boolean isExpressAd() {
        return express;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    public String getTitle() {
        return "AD";
    }

    public String getDescription() {
        return "AD";
    }

    public int getAdImageMode() {
        return 3;
    }

    public View getExpressView() {
        if (expressView == null) expressView = placeholder(context, this::tap);
        return expressView;
    }

    /** Express: reports the render (size in dp as requested; a 0 height becomes 340/640 of the width), then the show. */
    public void render() {
        markShown();
        post(() -> {
            if (listener instanceof GMNativeExpressAdListener) {
                ((GMNativeExpressAdListener) listener).onRenderSuccess(width, height > 0 ? height : width * 340f / 640f);
            }
            if (listener != null) listener.onAdShow();
        }, 0);
    }

    /** Self-render: puts the "AD" view into mediaView, makes the click views tap the ad, then reports the show. */
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, TTMediaView mediaView) {
        markShown();
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView.addView(placeholder(mediaView.getContext(), this::tap));
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) view.setOnClickListener(v -> tap());
            }
        }
        post(() -> {
            if (listener != null) listener.onAdShow();
        }, 0);
    }

    private void tap() {
        if (listener != null) listener.onAdClick();
        if (dislikeCallback != null) dislikeCallback.onSelected(0, "AD");
    }
}
