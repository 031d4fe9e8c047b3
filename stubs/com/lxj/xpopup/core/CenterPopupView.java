// Stand-in for XPopup (com.lxj.xpopup.core.CenterPopupView): a popup whose content sits in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    boolean dismissOnOutsideClick() {
        return true;
    }

    @Override
    void addImplView(View view) {
        ViewGroup.LayoutParams given = view.getLayoutParams();
        LayoutParams params = new LayoutParams(
                popupInfo.popupWidth > 0 ? popupInfo.popupWidth
                        : given != null ? given.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                given != null ? given.height : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        view.setClickable(true); // a tap on the content is not a tap outside
        addView(view, params);
    }
}
