// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.DPWidgetDrawParams): options of the draw (video feed) widget.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    int adOffset;
    int drawContentType;
    int drawChannelType;
    boolean hideClose;
    View.OnClickListener closeListener;
    boolean hideFollow;
    boolean hideChannelName;
    IDPDrawListener listener;

    public static DPWidgetDrawParams obtain() { return new DPWidgetDrawParams(); }

    public DPWidgetDrawParams adOffset(int value) { adOffset = value; return this; }

    public DPWidgetDrawParams drawContentType(int value) { drawContentType = value; return this; }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        hideClose = hide;
        closeListener = listener;
        return this;
    }

    public DPWidgetDrawParams drawChannelType(int value) { drawChannelType = value; return this; }

    public DPWidgetDrawParams hideFollow(boolean value) { hideFollow = value; return this; }

    public DPWidgetDrawParams hideChannelName(boolean value) { hideChannelName = value; return this; }

    public DPWidgetDrawParams listener(IDPDrawListener value) { listener = value; return this; }
}
