package com.android.sys.pear.uitls

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the in-feed draw ad; VideoFragment hides it when the user slides on it.
 */
class SlideContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
