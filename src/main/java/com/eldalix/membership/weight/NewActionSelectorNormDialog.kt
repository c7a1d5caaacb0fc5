/*
 * A bottom sheet that lists an active goods item's specifications in a three-column grid. The
 * constructor only wraps the list in a GoodsSpecificationAdapter. build() inflates the view, hands
 * the listener to that adapter and creates the Dialog. The chainable setters, setData, show and
 * dismiss all work on that one dialog. Taps on a specification reach the listener through the
 * adapter.
 */
package com.eldalix.membership.weight

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldalix.membership.R
import com.eldalix.membership.adapter.GoodsSpecificationAdapter
import com.eldalix.membership.model.ActiveDataInfo

/**
 * 活动商品规格选择框
 */
class NewActionSelectorNormDialog {

    /**
     * Created in build(); every later method reads it.
     */
    private lateinit var dialog: Dialog
    /**
     * Kept only to read the screen width in build().
     */
    private lateinit var display: Display

    private val context: Context
    private val listener: GoodsSpecificationAdapter.OnSpecificationSelectorListener
    /**
     * The same adapter lives as long as the dialog; setData replaces its list instead of making a
     * new adapter.
     */
    private val adapter: GoodsSpecificationAdapter

    constructor(context: Context, listener: GoodsSpecificationAdapter.OnSpecificationSelectorListener,
                specification: ArrayList<ActiveDataInfo.Specification>) {
        this.context = context
        this.listener = listener
        adapter = GoodsSpecificationAdapter(specification)
    }

    /**
     * build() must run before any other call, because the lateinit dialog is created only here.
     */
    fun build(): NewActionSelectorNormDialog {
        // 載入layout及设置样式
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_selector_norm, null)

        // 設置Dialog最小寬度为螢幕寬度。
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        view.minimumWidth = display.width

        // The adapter passes specification taps on to the listener given to the constructor.
        adapter.setOnSpecificationSelectorListener(listener)
        val rlSelectorNorm = view.findViewById<RecyclerView>(R.id.rlSelectorNorm)
        // Three specifications per row.
        rlSelectorNorm.layoutManager = GridLayoutManager(context, 3)
        rlSelectorNorm.adapter = adapter

        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        // Left-bottom gravity with x and y at 0 pins the window to the bottom-left corner. Because
        // the view's minimum width is the screen width, the sheet spans the bottom edge.
        dialogWindow!!.setGravity(Gravity.LEFT or Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.x = 0 // 新位置X坐标
        lp.y = 0 // 新位置Y坐标
        dialogWindow.attributes = lp

        return this
    }

    /**
     * Returns this so the call can be chained after build().
     */
    fun setCanceledOnTouchOutside(cancel: Boolean): NewActionSelectorNormDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setCancelable(cancelable: Boolean): NewActionSelectorNormDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    /**
     * 刷新规格列表（选中状态）
     */
    fun setData(specification: ArrayList<ActiveDataInfo.Specification>) {
        // Swaps the list in the existing adapter, which keeps its listener.
        adapter.setNewData(specification)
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
