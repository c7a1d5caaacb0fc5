/*
 * A ViewPager whose touch handlers both return false, so it never intercepts or consumes touches.
 * Swiping therefore cannot change pages, and the current page can only be changed from code.
 */
package com.eldalix.membership.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class ControlScrollViewPager : ViewPager {

    var scanScroll = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
