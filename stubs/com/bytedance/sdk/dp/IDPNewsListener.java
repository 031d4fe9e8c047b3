// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.IDPNewsListener): callbacks of the news widget; all no-ops.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPNewsListener {
    public void onDPVideoPlay(Map<String, Object> map) {}

    public void onDPVideoOver(Map<String, Object> map) {}
}
