// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.DPWidgetDrawParams): options of the draw (video feed) widget.
package com.bytedance.sdk.dp;

import android.view.View;

/** Settings that change nothing in this stand-in are taken and dropped. */
public class DPWidgetDrawParams {
    int drawContentType;
    IDPDrawListener listener;

    public static DPWidgetDrawParams obtain() { return new DPWidgetDrawParams(); }

    public DPWidgetDrawParams adOffset(int value) { return this; }

    public DPWidgetDrawParams drawContentType(int value) { drawContentType = value; return this; }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) { return this; }

    public DPWidgetDrawParams drawChannelType(int value) { return this; }

    public DPWidgetDrawParams hideFollow(boolean value) { return this; }

    public DPWidgetDrawParams hideChannelName(boolean value) { return this; }

    public DPWidgetDrawParams listener(IDPDrawListener value) { listener = value; return this; }
}
