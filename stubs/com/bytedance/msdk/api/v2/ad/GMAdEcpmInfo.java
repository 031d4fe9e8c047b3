// Stand-in for the GroMore mediation SDK (not obtainable): eCPM info of a shown ad.
package com.bytedance.msdk.api.v2.ad;

public class GMAdEcpmInfo {
    private final String preEcpm;

    public GMAdEcpmInfo(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return preEcpm;
    }
}
