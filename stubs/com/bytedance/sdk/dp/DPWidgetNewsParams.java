// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.DPWidgetNewsParams): options of the news widget.
package com.bytedance.sdk.dp;

public class DPWidgetNewsParams {
    String channelCategory = "";
    IDPNewsListener listener;

    public static DPWidgetNewsParams obtain() { return new DPWidgetNewsParams(); }

    public DPWidgetNewsParams channelCategory(String value) { channelCategory = value; return this; }

    public DPWidgetNewsParams listener(IDPNewsListener value) { listener = value; return this; }
}
