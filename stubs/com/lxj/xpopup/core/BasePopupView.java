// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView): a popup laid over its Activity's window.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    /** The inflated implementation layout; set before the first onCreate(). */
    protected View contentView;
    private boolean created = false;
    private boolean dismissed = true;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true); // touches on the popup do not reach the Activity below
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside && dismissOnOutsideClick()) dismiss();
        });
        // back goes to the popup on top (it holds the focus); one that allows it is dismissed and back goes no further
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || !popupInfo.dismissOnBackPressed) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Whether a tap that reaches the popup itself (outside its content) may dismiss it. */
    boolean dismissOnOutsideClick() {
        return false;
    }

    /** Builds the implementation view; by default inflates getImplLayoutId(). */
    protected View createImplView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Places the implementation view in the popup. */
    void addImplView(View view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) throw new IllegalStateException("XPopup needs an Activity context");
        if (!created) {
            contentView = createImplView();
            addImplView(contentView);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        dismissed = false;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            onCreate();
            if (dismissed) return this;
        }
        requestFocus();
        onShow();
        return this;
    }

    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                if (parent.getChildAt(i) instanceof BasePopupView) {
                    parent.getChildAt(i).requestFocus();
                    break;
                }
            }
        }
        onDismiss();
    }

    public boolean isDismiss() {
        return dismissed;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
