// Stand-in for the GDT (Tencent ads) SDK (not obtainable): the integrated SDK version.
package com.qq.e.comm.managers.status;

public final class SDKStatus {
    private SDKStatus() {
    }

    public static String getIntegrationSDKVersion() {
        return "1.0.0";
    }
}
