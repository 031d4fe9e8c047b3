// Stand-in for the GroMore mediation SDK (not obtainable): dislike (close) callback of native/draw ads.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
