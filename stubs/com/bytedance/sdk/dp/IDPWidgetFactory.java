// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.IDPWidgetFactory): creates content widgets.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createNewsOneTab(DPWidgetNewsParams params);
}
