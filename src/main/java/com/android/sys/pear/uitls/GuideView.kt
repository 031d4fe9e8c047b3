/*
 * GuideView holds a target view, a direction, a custom view and an exit flag. The Builder writes
 * these fields on one instance, and build hands that same instance back.
 */
package com.android.sys.pear.uitls

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * A guide overlay: a custom view shown next to a target view, closed by a click when onclickExit.
 */
class GuideView(context: Context) : FrameLayout(context) {
    var targetView: View? = null
    var direction: Direction? = null
    var customGuideView: View? = null
    var onclickExit = false

    /**
     * RIGHT_TOP is the one direction defined.
     */
    enum class Direction { RIGHT_TOP }

    /**
     * The constructor is private, so a Builder comes only from newInstance, which also creates the
     * view it fills.
     */
    class Builder private constructor(private val guideView: GuideView) {
        fun setTargetView(view: View?) = apply { guideView.targetView = view }
        fun setDirction(direction: Direction) = apply { guideView.direction = direction }
        fun setCustomGuideView(view: View) = apply { guideView.customGuideView = view }
        fun setOnclickExit(exit: Boolean) = apply { guideView.onclickExit = exit }
        fun build() = guideView

        companion object {
            /**
             * context!! throws NullPointerException when given null.
             */
            fun newInstance(context: Context?) = Builder(GuideView(context!!))
        }
    }
}
