/*
 * A two-state switch drawn by hand: a rounded track, and a white thumb at the right end when on or
 * the left end when off. Each click flips state through setState, which also redraws the view.
 * onMeasure asks for 50dp x 30dp unless the parent sets the size, and onDraw scales the track and
 * thumb to the actual height.
 */
package com.eldalix.membership.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 开关控件：点击切换开/关。state 为 STATE_SWITCH_ON(4) 时表示打开，STATE_SWITCH_OFF(1) 表示关闭。
 */
class SwitchView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        const val STATE_SWITCH_OFF = 1
        const val STATE_SWITCH_ON = 4
    }

    /**
     * Code outside the class can change the state only through setState, so every change is
     * redrawn.
     */
    var state = STATE_SWITCH_OFF
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        // Any click flips between the two states.
        setOnClickListener { setState(state != STATE_SWITCH_ON) }
    }

    fun setState(isOn: Boolean) {
        state = if (isOn) STATE_SWITCH_ON else STATE_SWITCH_OFF
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content gets 50dp x 30dp
        val density = resources.displayMetrics.density
        // resolveSize keeps the 50dp x 30dp wish unless the spec is exact or smaller. For example,
        // at density 2 and with wrap_content, the view measures 100 x 60 px.
        setMeasuredDimension(resolveSize((50 * density).toInt(), widthMeasureSpec),
                resolveSize((30 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Half the height, so the track's ends are semicircles and the thumb fits inside them.
        val radius = h / 2
        // 轨道：开为红色，关为灰色
        paint.color = if (state == STATE_SWITCH_ON) Color.parseColor("#F00156") else Color.parseColor("#E5E5E5")
        rect.set(0f, 0f, w, h)
        canvas.drawRoundRect(rect, radius, radius, paint)
        // 滑块：开在右，关在左
        paint.color = Color.WHITE
        // For example, with h = 60 px at density 2, the radius is 30. The thumb centre sits at x =
        // 30 when off or at w - 30 when on. The thumb's radius is 30 - 4 = 26, leaving a 2dp ring
        // of track colour around it.
        val thumbX = if (state == STATE_SWITCH_ON) w - radius else radius
        canvas.drawCircle(thumbX, radius, radius - 2 * resources.displayMetrics.density, paint)
    }
}
