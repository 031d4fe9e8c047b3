// Stand-in for XPopup (com.lxj.xpopup.core.PopupInfo): the options a popup was built with.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean isDestroyOnDismiss = false;
    public boolean enableDrag = true;
    public boolean autoDismiss = true;
    public PopupAnimation popupAnimation = null;
    public int popupWidth = 0;
}
