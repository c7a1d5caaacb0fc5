/*
 * Shows the shopping cart as sections: a brand header row with a select-all icon, followed by
 * goods rows. Each goods row has a select icon, a quantity stepper, a delete action and a status
 * text. BaseSectionQuickAdapter sends header items to convertHead → bindHeader and all other items
 * to convert → bindItem. Clicks first update the item's checkBoxStatus or the row's quantity and
 * the views on screen, then report to ShopCartCallBack. That callback must be set through
 * setCallBack before any click. Each new view holder first rescales the display density through
 * AutoSize.
 */
package com.eldalix.membership.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.ShopCartDataInfo
import com.eldalix.membership.model.ShopCartListData
import me.jessyan.autosize.AutoSize

//购物车页面数据适配器
class ShopCartAdapter(datas: ArrayList<ShopCartDataInfo>) : BaseSectionQuickAdapter<ShopCartDataInfo, BaseViewHolder>(R.layout.item_shop_cart_goods, R.layout.item_shop_cart_goods_head, datas) {

    /**
     * This field is lateinit. A click before setCallBack throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mShopCartCallBack: ShopCartCallBack

    fun setCallBack(mShopCartCallBack: ShopCartCallBack) {
        this.mShopCartCallBack = mShopCartCallBack
    }

    protected override fun convert(helper: BaseViewHolder?, item: ShopCartDataInfo?) {
        bindItem(helper!!, item!!)
    }

    protected override fun convertHead(helper: BaseViewHolder?, item: ShopCartDataInfo?) {
        bindHeader(helper!!, item!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Sets the density from a 687dp design size on the height side (the false argument).
        // parent.context must be an Activity, or the cast throws.
        AutoSize.autoConvertDensity(parent!!.context as Activity, 687f, false)
        return super.onCreateViewHolder(parent, viewType)
    }

    protected fun bindHeader(helper: BaseViewHolder, item: ShopCartDataInfo) {

        helper.setText(R.id.txtBrandName, item.header)

        val ivSelectAll = helper.getView<ImageView>(R.id.ivSelectAll)
        if (item.checkBoxStatus) {
            ivSelectAll.setImageResource(R.mipmap.icon_rb_selector)
        } else {
            ivSelectAll.setImageResource(R.mipmap.icon_rb_no_selector)
        }

        ivSelectAll.setOnClickListener(View.OnClickListener {
            // The flag is stored on the header item, so rebinding this header shows the same
            // state. Whether the section's goods follow is left to onHeadCheckChanged.
            item.checkBoxStatus = !item.checkBoxStatus
            if (item.checkBoxStatus) {
                ivSelectAll.setImageResource(R.mipmap.icon_rb_selector)
            } else {
                ivSelectAll.setImageResource(R.mipmap.icon_rb_no_selector)
            }
            // getLayoutPosition is read at click time rather than at bind time, so it gives the
            // row's current position.
            mShopCartCallBack.onHeadCheckChanged(item.checkBoxStatus, helper.getLayoutPosition())
        })
    }

    protected fun bindItem(helper: BaseViewHolder, item: ShopCartDataInfo) {

        // For goods rows, t holds the goods data that every view below reads.
        val goods: ShopCartListData.GoodsDataInfo = item.t

        // Both stepper listeners capture and change this one local variable, so the count survives
        // between clicks until the row is bound again.
        var quantity: Int

        val llOperating = helper.getView<LinearLayout>(R.id.llOperating)

        val content = helper.getView<LinearLayout>(R.id.content)

        val txtGoodsStatus = helper.getView<TextView>(R.id.txtGoodsStatus)

        // Selection is recomputed from default_select on every bind: "0" means selected and any
        // other value means not selected. A toggle made at the icon is therefore replaced the next
        // time this row is bound.
        goods.checkBoxStatus = goods.default_select == "0"

        val ivSelectGoods = helper.getView<ImageView>(R.id.ivSelectGoods)

        if (goods.checkBoxStatus) {
            ivSelectGoods.setImageResource(R.mipmap.icon_rb_selector)
        } else {
            ivSelectGoods.setImageResource(R.mipmap.icon_rb_no_selector)
        }

        ivSelectGoods.setOnClickListener(View.OnClickListener {
            goods.checkBoxStatus = !goods.checkBoxStatus
            if (goods.checkBoxStatus) {
                ivSelectGoods.setImageResource(R.mipmap.icon_rb_selector)
            } else {
                ivSelectGoods.setImageResource(R.mipmap.icon_rb_no_selector)
            }
            mShopCartCallBack.onGoodsCheckChanged(goods.checkBoxStatus, goods.shopping_id)
        })

        // shopping_status "2" marks the goods unavailable. The select icon becomes INVISIBLE but
        // keeps its space, the operating group is hidden, and shopping_desc is shown instead.
        val isUnavailable=goods.shopping_status == "2"
        if(isUnavailable) {
            ivSelectGoods.setVisibility(View.INVISIBLE)
            txtGoodsStatus.setVisibility(View.VISIBLE)
            llOperating.setVisibility(View.GONE)
            txtGoodsStatus.setText(goods.shopping_desc)
        }
        else {
            ivSelectGoods.setVisibility(View.VISIBLE)
            llOperating.setVisibility(View.VISIBLE)
            txtGoodsStatus.setVisibility(View.GONE)
        }
        // An empty shopping_num gives 0. Any other value goes through toInt, which throws
        // NumberFormatException on text such as "abc".
        quantity = if (goods.shopping_num != "") goods.shopping_num.toInt() else 0
        val txtQuantity = helper.getView<TextView>(R.id.txtQuantity)
        txtQuantity.setText(quantity.toString())
        val ibReduce = helper.getView<ImageButton>(R.id.ibReduce)
        ibReduce.setOnClickListener(View.OnClickListener {
            // The count never drops below 1. At 1 (or 0 from an empty shopping_num) the tap does
            // nothing and no callback fires.
            if (quantity <= 1) {
                //最小为1
                return@OnClickListener
            }
            // Pre-decrement means the shown and reported value is the new one: 3 becomes 2 and
            // reports (false, 2).
            txtQuantity.setText((--quantity).toString())
            mShopCartCallBack.onQuantityChanged(false, quantity, goods)
        })
        val ibAdd = helper.getView<ImageButton>(R.id.ibAdd)
        ibAdd.setOnClickListener(View.OnClickListener {
            // There is no upper limit. 2 becomes 3 and reports (true, 3).
            txtQuantity.setText((++quantity).toString())
            mShopCartCallBack.onQuantityChanged(true, quantity, goods)
        })
        val txtDelete = helper.getView<TextView>(R.id.txtDelete)
        txtDelete.setOnClickListener(View.OnClickListener { mShopCartCallBack.onDelete(goods) })
        val txtGoodsUnitPrice = helper.getView<TextView>(R.id.txtGoodsUnitPrice)
        txtGoodsUnitPrice.setText("¥" + goods.goodsAmt)
        val ivGoods = helper.getView<ImageView>(R.id.ivGoods)
        Glide.with(mContext)
                .load(goods.img_url).centerCrop()
                .placeholder(R.mipmap.icon_home_products_default)
                .error(R.mipmap.icon_home_products_default)
                .into(ivGoods)
        // The rule label shows brand_id.
        helper.setText(R.id.txtGoodsDesc, goods.goods_name)
                .setText(R.id.txtGoodsRule, goods.brand_id)
        content.setOnClickListener(View.OnClickListener { GoodsActivity.start(mContext, goods.goods_id) })
    }

    /**
     * Implemented by the cart page. Selection changes, deletes and quantity changes all come here
     * after the row has already updated its own views.
     */
    interface ShopCartCallBack {//回调接口
        fun onHeadCheckChanged(isChecked: Boolean, position: Int)

        fun onGoodsCheckChanged(isChecked: Boolean, shoppingId: String)

        fun onDelete(goodsDataInfo: ShopCartListData.GoodsDataInfo)

        fun onQuantityChanged(isIncrease: Boolean, quantity: Int, goodsDataInfo: ShopCartListData.GoodsDataInfo)
    }
}
