/*
 * Shows the user's shipping addresses and, when opened with an address id, lets the user pick one.
 * initViews posts an encrypted customer-info request and fills addressList, which the adapter
 * displays. A tap in pick mode, or a delete, comes back through the adapter listener. AddressState
 * events flow both ways over EventBus: other screens post them here to remove or reload entries,
 * and this screen posts one carrying the chosen address. The hasChanged and selectionChanged flags
 * decide whether onStop reports a choice when the screen closes.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.AddressListAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.state.AddressState
import com.eldalix.membership.model.AddressListDadaInfo
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.weight.GridSpacingItemDecoration
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.view_list.*
import me.jessyan.autosize.internal.CustomAdapt
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressListActivity : CostcoBaseActivity(), CustomAdapt {
    companion object {
        /**
         * Opens pick mode: the given id marks which loaded address starts selected, and a tap
         * returns the tapped address.
         */
        fun start(context: Context, addressId: String) {
            val intent = Intent(context, AddressListActivity::class.java)
            intent.putExtra("addressId", addressId)
            context.startActivity(intent)
        }

        /**
         * Opens browse mode: selectedAddressId stays empty, so taps return nothing and onStop
         * posts no event.
         */
        fun start(context: Context) {
            val intent = Intent(context, AddressListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The same list instance is handed to the adapter on every update, so local edits here are
     * what the screen shows after setNewData.
     */
    private val addressList: ArrayList<AddressListDadaInfo.AddressDataInfo> = ArrayList()
    private lateinit var mAddressListAdapter: AddressListAdapter
    /**
     * Set when another screen posts a checked-but-not-loaded AddressState. The next reload then
     * auto-selects a sole address, and onStop in pick mode reports the selection.
     */
    private var hasChanged = false
    /**
     * Set in pick mode after any local removal, so onStop reports whichever address ends up
     * selected.
     */
    private var selectionChanged = false
    private var selectedAddressId = ""
    override fun getLayoutId(): Int {
        // This registration pairs with the unregister in onDestroy; updateAddressList only
        // receives events between the two.
        EventBus.getDefault().register(this)
        return R.layout.view_list
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.choose_a_shipping_address))
        viewTitleBar.setRightText(getString(R.string.address_add))
        viewTitleBar.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AddressAddActivity.start(this@AddressListActivity)
            }
        })
        findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        // The second argument tells the adapter whether this is pick mode, taken from
        // selectedAddressId as it stands at this call.
        mAddressListAdapter = AddressListAdapter(addressList, !TextUtils.isEmpty(selectedAddressId))
        mAddressListAdapter.setOnSelectorAddressListener(object : AddressListAdapter.OnSelectorAddressListener {
            override fun onAddressSelected(addressDataInfo: AddressListDadaInfo.AddressDataInfo) {
                if (!TextUtils.isEmpty(selectedAddressId)) {
                    val addressState = AddressState()
                    addressState.address = addressDataInfo
                    EventBus.getDefault().post(addressState)
                    // The tapped address is the choice, so onStop reports nothing after it.
                    selectionChanged = false
                    hasChanged = false
                    finish()
                }
            }

            override fun onAddressDelete(position: Int, addressDataInfo: AddressListDadaInfo.AddressDataInfo) {
                deleteAddress(position, addressDataInfo)
            }

        })
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(2, addressList.size))
        mRecyclerView.adapter = mAddressListAdapter
    }


    override fun initViews() {
        if (intent.getStringExtra("addressId") != null) {
            selectedAddressId = intent.getStringExtra("addressId")
        }
        val data = HashMap<String, String>()
        val customerInfo = HashMap<String, String>()
        // Requires a restored login: registerData is null otherwise, and the !! throws.
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        // Phone and name are encrypted together into one customer_info field; the service code
        // passed to buildRequest selects the operation on the shared endpoint.
        data["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        val requestMsg = ApiHelper.buildRequest("10016", data)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestMsg)
        val disposable = apiService.getAddressList(body)
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(object : Consumer<AddressListDadaInfo> {
                    override fun accept(dataInfo: AddressListDadaInfo) {
                        // Result codes: "0000" fills the list, "CL0005" is treated as an empty
                        // list, and any other code goes to handleBaseData with the list left as it
                        // was.
                        if (dataInfo.result_code == "0000") {
                            addressList.clear()
                            if (!TextUtils.isEmpty(selectedAddressId)) {
                                // After an outside change, a single returned address is selected
                                // even if its id differs from selectedAddressId. Otherwise only
                                // the address whose id matches is flagged, and if none matches,
                                // nothing is selected.
                                if (dataInfo.address_detail.size == 1 && hasChanged) {
                                    dataInfo.address_detail[0].isSelector = true
                                    addressList.addAll(dataInfo.address_detail)
                                } else {
                                    for (addressDataInfo in dataInfo.address_detail) {
                                        if (addressDataInfo.addressId == selectedAddressId) {
                                            addressDataInfo.isSelector = true
                                        }
                                        addressList.add(addressDataInfo)
                                    }
                                }
                            } else {
                                addressList.addAll(dataInfo.address_detail)
                            }
                            mAddressListAdapter.setNewData(addressList)
                        } else if (dataInfo.result_code == "CL0005") {
                            addressList.clear()
                            mAddressListAdapter.setNewData(addressList)
                        } else {
                            handleBaseData(dataInfo)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        val message = throwable.message
                        print(message)
                        // Network or parse failures only log and show a fixed toast; the list
                        // keeps its previous content.
                        ApiHelper.showToast(this@AddressListActivity, "应用错误，请联系客服")
                    }
                })
        disposables.add(disposable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAddressList(addressEvent: AddressState) {
        // loaded plus checked means the event names an address to drop locally at
        // addressEvent.index, without a new request. Removal matches by equals, so the event must
        // carry an object equal to one in the list.
        if (addressEvent.loaded && addressEvent.checked) {
            addressList.remove(addressEvent.address)
            if (!TextUtils.isEmpty(selectedAddressId)) {
                // Selection moves to the item that took the removed one's place, or to the first
                // item if the last one was removed; none is left when the list is empty.
                if (addressList.isNotEmpty()) {
                    // Example: with three addresses, removing index 2 leaves size 2, so 2 >= 2
                    // selects item 0. Removing index 1 selects the old third item, now at 1.
                    if (addressEvent.index >= addressList.size) {
                        addressList[0].isSelector = true
                    } else {
                        addressList[addressEvent.index].isSelector = true
                    }
                }
                selectionChanged = true
            }
            mAddressListAdapter.setNewData(addressList)
        } else if (addressEvent.checked) {
            // checked alone means the server data changed, so the list is fetched again with
            // hasChanged set.
            hasChanged = true
            initViews()
        }
    }

    private fun deleteAddress(position: Int, addressDataInfo: AddressListDadaInfo.AddressDataInfo) {
        val data = HashMap<String, String>()
        val customerInfo = HashMap<String, String>()
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        data["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        // Unlike the list request, this one also carries the address_id to delete.
        data["address_id"] = addressDataInfo.addressId
        val requestMsg = ApiHelper.buildRequest("10031", data)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestMsg)
        val disposable = apiService.deleteAddress(body)
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(object : Consumer<BaseDataInfo> {
                    override fun accept(dataInfo: BaseDataInfo) {
                        if (dataInfo.result_code == "0000") {
                            // On success the address is removed locally rather than by refetching
                            // the list.
                            addressList.remove(addressDataInfo)
                            if (!TextUtils.isEmpty(selectedAddressId)) {
                                // Only deleting the selected address moves the selection; the deleted
                                // address may have been the last one
                                if (addressDataInfo.isSelector && addressList.isNotEmpty()) {
                                    // Example: deleting the selected address at position 1 of two
                                    // leaves size 1, so 1 >= 1 selects item 0.
                                    if (position >= addressList.size) {
                                        addressList[0].isSelector = true
                                    }else{
                                        addressList[position].isSelector = true
                                    }
                                }
                                // Set even when an unselected address was deleted, so closing
                                // still reports the current selection.
                                selectionChanged = true
                            }
                            mAddressListAdapter.setNewData(addressList)
                        } else {
                            handleBaseData(dataInfo)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        val message = throwable.message
                        print(message)
                        ApiHelper.showToast(this@AddressListActivity, "应用错误，请联系客服")
                    }
                })
        disposables.add(disposable)
    }


    /**
     * The chosen address is reported when the screen stops while closing, so leaving after a
     * delete or an add still tells the caller; opening the add screen over it reports nothing. If
     * nothing is selected, the event is posted with its address left unset.
     */
    override fun onStop() {
        super.onStop()
        if (!isFinishing) return
        if (selectionChanged) {
            val addressState = AddressState()
            // If several addresses are flagged, the last flagged one in list order is reported.
            addressList.forEach { address ->
                if (address.isSelector) {
                    addressState.address = address
                }
            }
            EventBus.getDefault().post(addressState)
            finish()
        } else if (!TextUtils.isEmpty(selectedAddressId) && hasChanged) {
            val addressState = AddressState()
            addressList.forEach { address ->
                if (address.isSelector) {
                    addressState.address = address
                }
            }
            EventBus.getDefault().post(addressState)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Screen-size adaptation for this activity uses a 360dp design width, since isBaseOnWidth
     * returns true.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }
}
