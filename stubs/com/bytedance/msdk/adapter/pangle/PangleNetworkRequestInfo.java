// Stand-in for the GroMore mediation SDK (not obtainable): the Pangle fallback request info a splash load carries.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    public PangleNetworkRequestInfo(String appId, String adUnitId) {
    }
}
