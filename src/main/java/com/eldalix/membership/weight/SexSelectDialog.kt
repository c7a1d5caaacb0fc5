/*
 * Builds a bottom-anchored, screen-wide sheet offering male, female and cancel choices. build()
 * must run before show(). setClickListener() must be called before the user taps male or female,
 * because those handlers dereference the listener with !!. A choice passes the localized label
 * string to the listener and then closes the dialog, while cancel only closes it.
 */
package com.eldalix.membership.weight

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.eldalix.membership.R

class SexSelectDialog {

    interface SexSelectListener {
        fun onSexSelected(sex: String)
    }

    private lateinit var display: Display

    private lateinit var dialog: Dialog

    private val context: Context

    /**
     * Null until setClickListener is called. It can be set before or after build(), because the
     * handlers read it only at tap time.
     */
    private var clickListener: SexSelectListener? = null

    constructor(context: Context) {
        this.context = context
    }

    fun build(): SexSelectDialog {
        // 載入layout及设置样式
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sex, null)

        // 設置Dialog最小寬度为螢幕寬度。
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        view.minimumWidth = display.width


        val txtMan = view.findViewById<TextView>(R.id.txtMan)
        val txtWoman = view.findViewById<TextView>(R.id.txtWoman)
        val txtCancel = view.findViewById<TextView>(R.id.txtCancel)

        txtMan.setOnClickListener {
            clickListener!!.onSexSelected(context.getString(R.string.register_sex_man))
            dismiss()
        }
        txtWoman.setOnClickListener {
            clickListener!!.onSexSelected(context.getString(R.string.register_sex_woman))
            dismiss()
        }
        txtCancel.setOnClickListener {
            dismiss()
        }

        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        // Anchors the window to the bottom-left corner. With the minimum width equal to the screen
        // width, the sheet spans the whole bottom edge.
        dialogWindow!!.setGravity(Gravity.LEFT or Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.x = 0 // 新位置X坐标
        lp.y = 0 // 新位置Y坐标
        dialogWindow.attributes = lp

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
    private fun dismiss() {
        dialog.dismiss()
    }

    fun setClickListener(clickListener: SexSelectListener): SexSelectDialog {
        this.clickListener = clickListener
        return this
    }

}
