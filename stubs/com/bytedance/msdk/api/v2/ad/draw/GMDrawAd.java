// Stand-in for the GroMore mediation SDK (not obtainable): a loaded draw (full-screen feed) ad; it behaves as a native ad (see GMNativeAd).
package com.bytedance.msdk.api.v2.ad.draw;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;

public class GMDrawAd extends GMNativeAd {
    GMDrawAd(Context context, String adUnitId, int width, int height) {
        super(context, adUnitId, true, width, height);
    }
}
