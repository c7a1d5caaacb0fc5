/*
 * Binds each saved address into a row with edit and delete actions, a default badge and a
 * selection tick. Edit opens AddressAddActivity directly, while delete taps and row taps go to the
 * OnSelectorAddressListener, which must be set before any tap. With hideDeleteOnSingle set, the
 * last remaining address is protected: its delete button is hidden and edit opens the no-delete
 * form.
 */
package com.eldalix.membership.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.AddressAddActivity
import com.eldalix.membership.model.AddressListDadaInfo

class AddressListAdapter(data: ArrayList<AddressListDadaInfo.AddressDataInfo>, private val hideDeleteOnSingle: Boolean) :
    BaseQuickAdapter<AddressListDadaInfo.AddressDataInfo, BaseViewHolder>(R.layout.item_address_manager, data) {

    /**
     * This is a lateinit field, so a delete tap or row tap before setOnSelectorAddressListener
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnSelectorAddressLister: OnSelectorAddressListener

    override fun convert(holder: BaseViewHolder, item: AddressListDadaInfo.AddressDataInfo) {
        bindAddress(holder, item)
    }

    fun setOnSelectorAddressListener(mOnSelectorAddressLister: OnSelectorAddressListener) {
        this.mOnSelectorAddressLister = mOnSelectorAddressLister
    }

    /**
     * 绑定item信息
     */
    protected fun bindAddress(helper: BaseViewHolder, item: AddressListDadaInfo.AddressDataInfo) {
        helper.getView<TextView>(R.id.txtUserName).text = item.contactor
        helper.getView<TextView>(R.id.txtPhone).text = item.contactorPhone
        // Joins pName, cName, aName and address in that order, with single spaces between them.
        helper.getView<TextView>(R.id.txtAddress).text =
            item.pName + " " + item.cName + " " + item.aName + " " + item.address

        (helper.getView(R.id.txtModify) as TextView).setOnClickListener {
            // Uses the no-delete edit form only when the list holds exactly one address; the row
            // position and true are passed along with it.
            if (hideDeleteOnSingle && this.mData.size == 1)
                AddressAddActivity.startEditNoDelete(mContext, item, helper.layoutPosition, true)
            else
                AddressAddActivity.startEdit(mContext, item)
        }

        (helper.getView(R.id.txtDelete) as TextView).apply {
            //处理默认hideDeleteOnSingle时只有一项则隐藏删除
            setVisibility(if (mData.size <= 1 && hideDeleteOnSingle) View.GONE else View.VISIBLE)
            // Delete only reports the position and the item. The adapter removes nothing itself,
            // so the listener must update the data and refresh, which also re-evaluates the hide
            // rule above.
            setOnClickListener {
                mOnSelectorAddressLister.onAddressDelete(helper.layoutPosition, item)
            }
        }

        helper.getView<LinearLayout>(R.id.content).setOnClickListener {
            mOnSelectorAddressLister.onAddressSelected(item)
        }

        // The badge shows only for the exact string "1" in defaultAddressl; any other value,
        // including null, hides it.
        helper.getView<Button>(R.id.btDefault)
            .setVisibility(if(item.defaultAddressl=="1") View.VISIBLE else View.GONE)

        helper.getView<ImageView>(R.id.ivItemSelector).apply {
            // The adapter never changes isSelector, so whoever handles selection updates the item
            // and refreshes the row.
            if(item.isSelector){
                setVisibility(View.VISIBLE)
            }else setVisibility(View.GONE)
        }
    }

    /**
     * position is the row's layoutPosition, which is read when the tap happens.
     */
    interface OnSelectorAddressListener {
        fun onAddressSelected(address: AddressListDadaInfo.AddressDataInfo)

        fun onAddressDelete(position: Int, address: AddressListDadaInfo.AddressDataInfo)
    }
}
