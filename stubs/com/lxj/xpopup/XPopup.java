// Stand-in for XPopup (com.lxj.xpopup.XPopup): the builder that configures and hands out popups.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;

public class XPopup {

    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean value) { info.hasShadowBg = value; return this; }

        public Builder dismissOnTouchOutside(boolean value) { info.dismissOnTouchOutside = value; return this; }

        public Builder dismissOnBackPressed(boolean value) { info.dismissOnBackPressed = value; return this; }

        public Builder isDestroyOnDismiss(boolean value) { info.isDestroyOnDismiss = value; return this; }

        public Builder enableDrag(boolean value) { info.enableDrag = value; return this; }

        public Builder autoDismiss(boolean value) { info.autoDismiss = value; return this; }

        public Builder popupAnimation(PopupAnimation value) { info.popupAnimation = value; return this; }

        public Builder popupWidth(int value) { info.popupWidth = value; return this; }

        /**
         * All options are stored, but these stub popups act only on the shadow, outside-tap,
         * back-press and width settings; animation, drag, auto-dismiss and destroy-on-dismiss
         * change nothing here.
         */
        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = info;
            return popup;
        }

        public LoadingPopupView asLoading(CharSequence title) {
            LoadingPopupView popup = new LoadingPopupView(context);
            popup.setTitle(title);
            asCustom(popup);
            return popup;
        }
    }
}
