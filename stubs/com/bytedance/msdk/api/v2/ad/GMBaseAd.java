// Stand-in for the GroMore mediation SDK (not obtainable): what every ad object shares (state, plain values, the "AD" view).
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public abstract class GMBaseAd {
    protected final Context context;
    private final String adUnitId;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    protected GMBaseAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo(getPreEcpm());
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Marks the ad loaded on the main looper, then runs onLoaded (unless destroyed meanwhile). */
    protected void load(Runnable onLoaded) {
        post(() -> {
            if (destroyed) return;
            loaded = true;
            onLoaded.run();
        }, 0);
    }

    protected void markLoaded() {
        loaded = true;
    }

    protected void markShown() {
        shown = true;
    }

    /** Shows the "AD" view in a full-screen dialog over the activity; a tap on it closes the dialog, then runs onClose. */
    protected boolean showFullScreen(Activity activity, Runnable onShow, Runnable onClose) {
        if (activity == null || !isReady()) return false;
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(placeholder(activity, () -> {
            if (!dialog.isShowing()) return;
            dialog.dismiss();
            onClose.run();
        }));
        dialog.show();
        onShow.run();
        return true;
    }

    /** The stand-in's ad: one solid-colour shape with the word "AD"; a tap runs onTap. */
    public static TextView placeholder(Context context, Runnable onTap) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3F6FB5);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (context.getResources().getDisplayMetrics().density * 60));
        view.setOnClickListener(v -> onTap.run());
        return view;
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
