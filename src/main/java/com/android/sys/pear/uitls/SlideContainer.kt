package com.android.sys.pear.uitls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Holds the in-feed draw ad; VideoFragment hides it when the user slides on it. A vertical slide is
 * taken from the ad view, so the container's touch listener gets it.
 */
class SlideContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.action == MotionEvent.ACTION_MOVE && abs(ev.y - downY) > touchSlop
    }
}
