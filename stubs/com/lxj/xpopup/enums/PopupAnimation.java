// Stand-in for XPopup (com.lxj.xpopup.enums.PopupAnimation): popup show/dismiss animations.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
