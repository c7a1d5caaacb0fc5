/*
 * A single-line, centered tab title for MagicIndicator that switches between normalColor and
 * selectedColor and reports where its text sits. onEnter and onLeave are empty, so the color jumps
 * on a selection change instead of blending. The content edges come from the widest text line and
 * the font metrics. This gives a box around the drawn text rather than around the whole view.
 */
package com.eldalix.membership.weight

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView

class SimplePagerTitleView : TextView, IMeasurablePagerTitleView {
    /**
     * Both colors default to 0, which is fully transparent. They must be set before the title is
     * first selected or deselected.
     */
    var normalColor: Int = 0
    var selectedColor: Int = 0

    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER
        val padding: Int = UIUtil.dip2px(context, 10.0)
        setPadding(padding, 0, padding, 0)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun getContentLeft(): Int {
        val bound = Rect()
        // 如果是多行的String需取最宽一行计算Left
        val text = if (getText().toString().contains("\n")) {
            // Trailing empty lines are dropped. The widest line is chosen by character count, and
            // the earlier line wins a tie. For example, "ab\ncde\n" yields "cde".
            val widthLine = getText().toString().split(Regex("""\n""")).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            //找出多行String最宽的一行，依此计算其螢幕上的宽度
            widthLine.fold("") { acc, it ->
                if (it.count() > acc.count()) it else acc
            }
        } else {
            getText().toString()
        }
        getPaint().getTextBounds(text, 0, text.length, bound)
        val contentWidth: Int = bound.width()
        // Horizontal center in parent coordinates minus half the text width, using integer
        // division. With left 100, width 200 and text width 60, the result is 170.
        return left + width / 2 - contentWidth / 2
    }

    override fun getContentTop(): Int {
        val metrics: Paint.FontMetrics = getPaint().getFontMetrics()
        // Top and bottom are measured from the view's own top edge. They center the font's full
        // top-to-bottom height within the view's height.
        val contentHeight: Float = metrics.bottom - metrics.top
        return (height / 2 - contentHeight / 2).toInt()
    }

    override fun getContentRight(): Int {
        val bound = Rect()
        // 如果是多行的String需取最宽一行计算Right
        val text = if (getText().toString().contains("\n")) {
            val widthLine = getText().toString().split(Regex("""\n""")).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            //找出多行String最宽的一行，依此计算其螢幕上的宽度
            widthLine.fold("") { acc, it ->
                if (it.count() > acc.count()) it else acc
            }
        } else {
            getText().toString()
        }

        getPaint().getTextBounds(text, 0, text.length, bound)
        val contentWidth: Int = bound.width()
        return left + width / 2 + contentWidth / 2
    }

    override fun getContentBottom(): Int {
        val metrics: Paint.FontMetrics = getPaint().getFontMetrics()
        val contentHeight: Float = metrics.bottom - metrics.top
        return (height / 2 + contentHeight / 2).toInt()
    }
}
