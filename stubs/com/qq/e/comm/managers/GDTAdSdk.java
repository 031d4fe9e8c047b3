// Stand-in for the GDT (Tencent ads) SDK (not obtainable): SDK init with the app id.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
