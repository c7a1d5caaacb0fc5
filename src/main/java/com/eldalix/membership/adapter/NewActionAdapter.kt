/*
 * Binds activity goods rows to item_new_action, showing a two-size price, a struck-through
 * original price and a per-row selection toggle. Selection state lives in selectorMap. A tap on
 * the selector icon flips the state, redraws the row and reports the change to the
 * ItemSelectListener, and each rebind redraws the row from the map. Only a selected row opens the
 * specification dialog from its txtBrandType text, and a pick there writes the specification back
 * into the goods item. A list of exactly one item is selected automatically on its first binding.
 */
package com.eldalix.membership.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.ActiveDataInfo
import com.eldalix.membership.weight.NewActionSelectorNormDialog
import com.facebook.drawee.view.SimpleDraweeView

class NewActionAdapter(data: ArrayList<ActiveDataInfo.GoodsInfo>) : BaseQuickAdapter<ActiveDataInfo.GoodsInfo, BaseViewHolder>(R.layout.item_new_action, data) {

    override fun convert(helper: BaseViewHolder, item: ActiveDataInfo.GoodsInfo) {
        bindGoods(helper,item)
    }

    /**
     * Keys are layout positions, not goods ids, so a state stays with a position if the list
     * changes. An absent key means the row was never toggled, and such a row is drawn as
     * unselected.
     */
    private val selectorMap = HashMap<Int, Boolean?>()
    private lateinit var mNewActionSelectorNormDialog: NewActionSelectorNormDialog

    /**
     * Receives the goods item, its new state, its position and the row's specification text view.
     * autoSelect is false for a user tap and true for the single-item selection made during
     * binding.
     */
    interface ItemSelectListener {
        /**
         * 选择元素接口
         *
         * @param isSuelected 是否选择
         * @param position    当前position
         */
        fun onItemSelected(goodsInfo:ActiveDataInfo.GoodsInfo, isSuelected: Boolean, position: Int, txtBrandType: TextView, autoSelect: Boolean)
    }

    /**
     * This lateinit field is read on every selector tap, and also during binding when the list
     * holds one item. setItemSelectListener must therefore run before the first bind of a one-item
     * list.
     */
    private lateinit var mOnGoodsSelectorLister: ItemSelectListener

    fun setItemSelectListener(mOnGoodsSelectorLister: ItemSelectListener) {
        this.mOnGoodsSelectorLister = mOnGoodsSelectorLister
    }

    protected fun bindGoods(helper: BaseViewHolder, item:ActiveDataInfo.GoodsInfo){

        val txtBrandType = helper.getView<TextView>(R.id.txtBrandType)
        helper.getView<SimpleDraweeView>(R.id.ivBrand).setImageURI(item.img_url)
        helper.getView<TextView>(R.id.txtBrandName).text = "${item.goods_name}"

        val price= "¥" + item.goods_price
        val spannableString = SpannableString(price)
        // Example: goods_price 99.5 gives "¥99.5". The ¥ at index 0 is drawn at 12 dip and the
        // rest at 16 dip; the true argument makes both sizes dip values.
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(16, true), 1, price.length,  Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        helper.getView<TextView>(R.id.txtAmt).text = spannableString
        val txtOriginalPrice = helper.getView<TextView>(R.id.txtOriginalPrice)
        txtOriginalPrice.text = "¥${item.goods_amt}"
        txtOriginalPrice.paint.isAntiAlias = true

        // Adds strike-through to the paint's flags, anti-aliasing included.
        txtOriginalPrice.paint.flags = txtOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        val actionLayout = helper.getView<RelativeLayout>(R.id.rlItemAction)

        helper.getView<RelativeLayout>(R.id.rlGoods).setOnClickListener {
            GoodsActivity.startWithShowBtn(mContext, item.goods_id, false)
        }

        val selectorIcon = helper.getView<ImageView>(R.id.ivItemSelector)

        selectorIcon.setOnClickListener {
            // The first tap on a position finds no entry and stores true. Each later tap flips the
            // stored value, for example true, then false, then true.
            if (selectorMap.size > 0 && selectorMap[helper.layoutPosition] != null) {
                val selected = selectorMap[helper.layoutPosition]
                selectorMap[helper.layoutPosition] = !selected!!
            } else {
                selectorMap[helper.layoutPosition] = true
            }
            if (selectorMap.size > 0) {
                if (selectorMap[helper.layoutPosition]!!) {
                    selectorIcon.setImageResource(R.mipmap.icon_new_action_02)
                    actionLayout.setBackgroundResource(R.mipmap.icon_new_action_01)
                } else {
                    selectorIcon.setImageResource(R.mipmap.icon_new_action_04)
                    actionLayout.setBackgroundResource(R.mipmap.icon_new_action_03)
                }
            } else {
                selectorIcon.setImageResource(R.mipmap.icon_new_action_04)
                actionLayout.setBackgroundResource(R.mipmap.icon_new_action_03)
            }
            mOnGoodsSelectorLister.onItemSelected(item, selectorMap[helper.layoutPosition]!!, helper.layoutPosition, txtBrandType, false)
        }

        // Rebinding redraws from the map. An unselected or never-toggled row also loses its shown
        // specification and has its first specification unmarked, which requires a non-empty
        // specification list.
        if ((selectorMap[helper.layoutPosition] != null && selectorMap.size > 0 && selectorMap[helper.layoutPosition]!!)) {
            selectorIcon.setImageResource(R.mipmap.icon_new_action_02)
            actionLayout.setBackgroundResource(R.mipmap.icon_new_action_01)
        } else {
            selectorIcon.setImageResource(R.mipmap.icon_new_action_04)
            actionLayout.setBackgroundResource(R.mipmap.icon_new_action_03)
            txtBrandType.text = null
            item.specification[0].is_selector = false
        }

        txtBrandType.setOnClickListener {
            // The dialog opens only while this position is stored as true; taps on unselected or
            // never-toggled rows do nothing.
            if(selectorMap[helper.layoutPosition] !=null) {
                if (selectorMap[helper.layoutPosition]!!) {
                    showSpecificationDialog(txtBrandType, item)
                }
            }
        }

        // With a single item the row is selected on its first binding and reported with autoSelect
        // true, then locked. A rebind keeps its state and reports nothing.
        if (mData.size == 1 && selectorMap[helper.layoutPosition] == null) {
            // The guard above leaves no entry for this position, so this stores true and the
            // selected images are drawn.
            if (selectorMap.size > 0 && selectorMap[helper.layoutPosition] != null) {
                val selected = selectorMap[helper.layoutPosition]
                selectorMap[helper.layoutPosition] = !selected!!
            } else {
                selectorMap[helper.layoutPosition] = true
            }
            if (selectorMap.size > 0) {
               if (selectorMap[helper.layoutPosition]!!) {
                   selectorIcon.setImageResource(R.mipmap.icon_new_action_02)
                   actionLayout.setBackgroundResource(R.mipmap.icon_new_action_01)
               } else {
                   selectorIcon.setImageResource(R.mipmap.icon_new_action_04)
                   actionLayout.setBackgroundResource(R.mipmap.icon_new_action_03)
               }
            } else {
               selectorIcon.setImageResource(R.mipmap.icon_new_action_04)
               actionLayout.setBackgroundResource(R.mipmap.icon_new_action_03)
            }
            mOnGoodsSelectorLister.onItemSelected(item, selectorMap[helper.layoutPosition]!!, helper.layoutPosition, txtBrandType, true)
            selectorIcon.isEnabled = false
            txtBrandType.isEnabled = false
        }
    }

    /**
     * The dialog is built with cancel-on-touch-outside and cancelable both turned off. Its
     * callback runs only after show, and by then mNewActionSelectorNormDialog has been assigned
     * below, so the callback can refresh and dismiss it.
     */
    fun showSpecificationDialog(txtBrandType: TextView, item: ActiveDataInfo.GoodsInfo) {
        val mBuilder = NewActionSelectorNormDialog(mContext, object: GoodsSpecificationAdapter.OnSpecificationSelectorListener {
            override fun onSpecificationSelected(specificationitem:ActiveDataInfo.Specification ,index: Int) {
                // Marks only the picked index as selected, so the list passed back to the dialog
                // has exactly one marked entry.
                for (i in item.specification.indices) {
                    item.specification[i].is_selector = index == i
                }

                txtBrandType.text = specificationitem.detail_name
                item.specification_id = specificationitem.detail_id
                item.specification_name = specificationitem.detail_name
                mNewActionSelectorNormDialog.setData(item.specification)
                mNewActionSelectorNormDialog.dismiss()
            }
        },item.specification)

        mNewActionSelectorNormDialog = mBuilder.build().setCanceledOnTouchOutside(false).setCancelable(false)

        mNewActionSelectorNormDialog.show()
    }

    /**
     * Copies the first specification's name and id into the text view and the item, so the item
     * needs at least one specification. It leaves every is_selector flag unchanged.
     */
    fun setDefaultSpecification(txtBrandType: TextView, item: ActiveDataInfo.GoodsInfo) {
        txtBrandType.text = item.specification[0].detail_name
        item.specification_id =  item.specification[0].detail_id
        item.specification_name =  item.specification[0].detail_name
    }

    /**
     * Stores false rather than removing the key, then rebinds the row. The rebind draws it
     * unselected, clears its specification text and unmarks its first specification.
     */
    fun resetSelection(position: Int) {
        selectorMap[position] = false
        notifyItemChanged(position)
    }
}
