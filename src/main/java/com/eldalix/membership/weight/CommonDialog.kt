/*
 * Builds a centered, screen-wide prompt dialog with a title, a hint and up to two buttons, set up
 * through chained calls that each return the same instance. build() must run first, because it
 * inflates the layout and assigns every lateinit view and the Dialog. Any setter, show() or
 * dismiss() called before build() throws. Button handlers receive the CommonDialog itself, so the
 * caller can dismiss it from inside the callback.
 */
package com.eldalix.membership.weight

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.eldalix.membership.R

/**
提示框
 */
class CommonDialog {

    /**
     * Views from dialog_base, bound in build(). Only setTitle and the two listener setters change
     * their visibility.
     */
    private lateinit var titleView: TextView
    private lateinit var hintView: TextView
    private lateinit var leftButton: Button
    private lateinit var rightButton: Button

    private lateinit var dialog: Dialog
    private lateinit var display: Display

    private val context: Context
    /**
     * Callback shared by both buttons. It gets this dialog so the handler can call dismiss() on
     * it.
     */
    interface ButtonClickListener {
        fun onClick(commonDialog: CommonDialog)
    }

    constructor(context: Context) {
        this.context = context
    }

    /**
     * 建CommonDialog实例
     *
     * @return CommonDialog
     */
    fun build(): CommonDialog {
        // 載入layout及设置样式
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null)

        // 設置Dialog最小寬度为螢幕寬度。
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        // The view is inflated with a null parent, so its width params are dropped. The minimum
        // width keeps the content as wide as the default display.
        view.minimumWidth = display.width

        titleView = view.findViewById<TextView>(R.id.txtTitle)
        hintView = view.findViewById<TextView>(R.id.txtHint)
        leftButton = view.findViewById<Button>(R.id.btnLeft)
        rightButton = view.findViewById<Button>(R.id.btnRight)

        dialog = Dialog(context, R.style.ActionDialogStyle)
        dialog.setContentView(view)
        val dialogWindow = dialog.getWindow()
        dialogWindow!!.setGravity(Gravity.CENTER)

        // With gravity CENTER, zero x and y offsets leave the window exactly centered.
        val lp = dialogWindow.getAttributes()
        lp.x = 0 // 新位置X坐标
        lp.y = 0 // 新位置Y坐标
        dialogWindow.setAttributes(lp)
        return this
    }

    /**
     * 設置提示标题
     *
     * @param title 标题文字
     * @return CommonDialog
     */
    fun setTitle(title: String): CommonDialog {
        titleView.text = title
        // The title becomes visible only when text is set here. Otherwise it keeps the visibility
        // the layout gives it.
        titleView.visibility = View.VISIBLE
        return this
    }

    /**
     * 設置提示文字
     *
     * @param hint 提示文字
     * @return CommonDialog
     */
    fun setHint(hint: String): CommonDialog {
        hintView.text = hint
        return this
    }

    /**
     * 設置选项一文字
     *
     * @param left 选项一文字
     * @return CommonDialog
     */
    fun setLeftText(left: String): CommonDialog {
        leftButton.text = left
        return this
    }

    /**
     * 設置选项一点击监听
     *
     * @param clickListener 监听实现ButtonClickListener
     * @return CommonDialog
     */
    fun setLeftClickListener(clickListener: ButtonClickListener): CommonDialog {
        // Visibility is switched on here, not in setLeftText. A button that has text but no
        // listener keeps the visibility the layout declares.
        leftButton.visibility = View.VISIBLE
        leftButton.setOnClickListener { clickListener.onClick(this) }
        return this
    }

    /**
     * 設置选项二文字
     *
     * @param right 选项二文字
     * @return CommonDialog
     */
    fun setRightText(right: String): CommonDialog {
        rightButton.text = right
        return this
    }

    /**
     * 選項二点击监听
     *
     * @param clickListener 监听实现ButtonClickListener
     * @return CommonDialog
     */
    fun setRightClickListener(clickListener: ButtonClickListener): CommonDialog {
        rightButton.visibility = View.VISIBLE
        rightButton.setOnClickListener { clickListener.onClick(this) }
        return this
    }

    /**
     * Dialog顯示
     */
    fun show() {
        dialog.show()
    }

    /**
     * Dialog關閉
     */
    fun dismiss() {
        dialog.dismiss()
    }
}
