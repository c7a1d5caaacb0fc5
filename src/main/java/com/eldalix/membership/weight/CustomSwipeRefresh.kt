/*
 * Subclasses SwipeRefreshLayout to look at drag direction. A press stores the start point, and
 * each move measures the absolute horizontal and vertical displacement. Every event is then passed
 * to SwipeRefreshLayout's own dispatch, whatever the comparison gives.
 */
package com.eldalix.membership.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/*
 自定义SwipeRefreshLayout，按下时记录坐标，移动时比较纵横位移
 */
class CustomSwipeRefresh: SwipeRefreshLayout {
    private var startX = 0f
    private var startY = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                // X is taken relative to the view, while Y uses raw screen coordinates.
                startY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x
                val endY = ev.rawY
                val dx = Math.abs(endX - startX)
                val dy = Math.abs(endY - startY)
                // When dx is zero, the float division gives Infinity, or NaN if dy is also zero,
                // instead of throwing.
                val tan = dy / dx
                val angle = Math.tan(tan.toDouble())
                if (angle < Math.tan(45.0)) {
                    return super.dispatchTouchEvent(ev)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
