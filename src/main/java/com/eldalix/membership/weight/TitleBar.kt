/*
 * A title bar built from view_title_bar: a left image, a centred title and a right text button.
 * The constructor inflates the layout and looks up the three child views once. Every setter then
 * writes straight to one of those views or to the root. Screens place titleBarView in their own
 * layout, and can reach the right button through getRightText.
 */
package com.eldalix.membership.weight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eldalix.membership.R

/**
 * 标题栏：左侧返回图标、居中标题、右侧文字按钮。
 * The screens add titleBarView to their own llTitle container.
 */
class TitleBar {

    /**
     * The inflated root, with layout params already set; a screen adds it to a parent.
     */
    val titleBarView: View

    private val ivLeft: ImageView
    private val txtTitle: TextView
    private val txtRight: TextView

    constructor(context: Context) {
        // 載入layout
        titleBarView = LayoutInflater.from(context).inflate(R.layout.view_title_bar, null)
        // Inflated without a parent, so the root's own size is set here: full width, 44dp high.
        titleBarView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (44 * context.resources.displayMetrics.density).toInt())

        // Looked up once here; the setters below reuse these references.
        ivLeft = titleBarView.findViewById(R.id.ivLeft)
        txtTitle = titleBarView.findViewById(R.id.TxtTitle)
        txtRight = titleBarView.findViewById(R.id.TxtRight)
    }

    fun setLeftImage(resId: Int) {
        ivLeft.setImageResource(resId)
    }

    fun setLeftClickListener(clickListener: View.OnClickListener) {
        ivLeft.setOnClickListener(clickListener)
    }

    /**
     * A null title shows as empty text.
     */
    fun setTitleText(title: String?) {
        txtTitle.text = title
    }

    fun setTitleColor(color: Int) {
        txtTitle.setTextColor(color)
    }

    fun setBackgroundColor(color: Int) {
        // Colours the whole bar, not only the title.
        titleBarView.setBackgroundColor(color)
    }

    fun setRightText(text: String) {
        txtRight.text = text
    }

    fun setRightClickListener(clickListener: View.OnClickListener) {
        txtRight.setOnClickListener(clickListener)
    }

    /**
     * 右侧文字按钮，供页面自行隐藏或显示
     */
    fun getRightText(): TextView {
        // Returns the view itself, so a caller can change more than the setters cover.
        return txtRight
    }
}
