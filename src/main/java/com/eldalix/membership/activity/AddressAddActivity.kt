/*
 * Lets the user add a new delivery address or edit or delete an existing one, then sends the
 * result to the server and reports success to other screens through an EventBus AddressState. The
 * companion starters set intent extras, and initViews reads them to prefill the form and switch
 * into edit mode. initViews then calls loadProvinces, which fetches the province list and builds
 * the AddressSelector. The area picker is built on first tap from that list and loads cities and
 * counties level by level. onAddressSelected stores the chosen province, city and county beans
 * that submitAddress reads.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.state.AddressState
import com.eldalix.membership.model.AddressListDadaInfo
import com.eldalix.membership.model.AreaDataInfo
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.model.CityDataInfo
import com.eldalix.membership.model.ProvinceDataInfo
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.weight.SwitchView
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import com.smarttop.library.widget.AddressSelector
import com.smarttop.library.widget.BottomDialog
import com.smarttop.library.widget.OnAddressSelectedListener
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Desc 新增地址
 */
class AddressAddActivity : CostcoBaseActivity(), AddressSelector.OnCloseListener, AddressSelector.OnPositionsSelectedListener, OnAddressSelectedListener {


    /**
     * Built only in setupAddressSelector after a successful province load; its province list seeds
     * the area picker.
     */
    private lateinit var addressSelector: AddressSelector
    private var areaPicker: BottomDialog? = null    // 地区选择弹窗



    /**
     * Region chosen for submission: filled from the intent in edit mode, replaced by
     * onAddressSelected whenever the picker completes; submitAddress dereferences all three with
     * !!.
     */
    private var provinceCode: com.smarttop.library.bean.Province? = null
    private var cityCode: com.smarttop.library.bean.City? = null
    private var countyCode: com.smarttop.library.bean.County? = null

    /**
     * Taken from the selector in setupAddressSelector; no other method in this class reads it.
     */
    private lateinit var addressDictManager: com.smarttop.library.db.manager.AddressDictManager

    /**
     * Assigned only when an addressInfo extra is present; the delete click and the edit branch of
     * submitAddress read it, so they depend on that extra.
     */
    private lateinit var  addressDataInfo: AddressListDadaInfo.AddressDataInfo

    /**
     * True only when the activity was opened with an addressInfo extra; it chooses request code
     * 10015 with address_id over 10014.
     */
    private  var isEditing:Boolean = false

    private lateinit var rightTitle: TextView

    /**
     * List index passed back in the delete event; stays -1 unless startEditNoDelete supplied it.
     */
    private var position: Int = -1


    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }

    /**
     * Sets rightTitle, which initViews and initData both hide in some modes, so this must run
     * before them or the lateinit read throws.
     */
    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.address_add))
        viewTitleBar.setRightText(getString(R.string.delete))
        viewTitleBar.setRightClickListener(
            View.OnClickListener {
                // Passes the edited address; in add mode there is none, which is why the add
                // starter hides this button.
                deleteAddress(position,addressDataInfo)
              }
        )
        rightTitle = viewTitleBar.getRightText()
        // The title bar's view is placed inside the layout's llTitle container rather than
        // supplied by the base layout.
        findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        findViewById<TextView>(R.id.txtAddressArea).setOnClickListener({
            // The picker is built once and then reused, so its cities and counties persist between
            // openings.
            if (areaPicker != null) {
                areaPicker!!.show()
            } else if (::addressSelector.isInitialized) {
                // This needs addressSelector, which exists only after loadProvinces has returned
                // "0000". A tap before that does nothing.
                areaPicker = BottomDialog(this, addressSelector.getProvinces())
                // This activity serves as the address, close and position listener, routing the
                // final pick to onAddressSelected.
                areaPicker!!.setOnAddressSelectedListener(this)
                // 0: 已选省份，加载城市；1: 已选城市，加载区县；2: 无街道数据
                val levelListener = object : com.smarttop.library.listener.OnLevelSelectedListener {
                    override fun onLevelSelected(i: Int, id: String) {
                        when (i) {
                            0 -> loadCities(id)
                            1 -> loadAreas(id)
                            2 -> areaPicker!!.setStreets(null)
                        }
                    }
                }
                // City and county lists are fetched on demand as each level is chosen rather than
                // preloaded.
                areaPicker!!.setOnLevelSelectedListener(levelListener)
                areaPicker!!.setOnCloseListener(this)
                areaPicker!!.setTextSize(14f)
                areaPicker!!.setIndicatorBackgroundColor(android.R.color.holo_orange_light)
                areaPicker!!.setTextUnSelectedColor(R.color.color_000000)
                areaPicker!!.setTextSelectedColor(R.color.color_F00056)
                areaPicker!!.setOnPositionsSelectedListener(this)
                areaPicker!!.show()
            }
        })

        findViewById<Button>(R.id.btnSubmit).setOnClickListener({
            submitAddress()
        })

        // The plain add starter sets isAdd, so the delete action is hidden when there is no
        // address to delete.
        if (intent.getBooleanExtra("isAdd", false)) {
            rightTitle.visibility = View.GONE
        }
    }

    /**
     * Runs the prefill and starts the province request; the selector does not exist until that
     * request returns.
     */
    override fun initViews() {
        position = intent.getIntExtra("position", -1)
        if (intent.getBooleanExtra("isNoDelete", false)) {
            rightTitle.visibility = View.GONE
        }
        // Both edit starters put this extra; the plain add starter does not, leaving isEditing
        // false.
        val addressExtra = intent.getSerializableExtra("addressInfo")
        if (addressExtra != null) {
            addressDataInfo = addressExtra as AddressListDadaInfo.AddressDataInfo
            findViewById<EditText>(R.id.etReceiverName).setText(addressDataInfo.contactor)
            findViewById<EditText>(R.id.etPhoneNum).setText(addressDataInfo.contactorPhone)
            val txtAddressArea: TextView = findViewById<TextView>(R.id.txtAddressArea)
            // Names are joined with no separator, e.g. pName "A", cName "B", aName "C" shows
            // "ABC", matching how onAddressSelected builds the text.
            txtAddressArea.text = addressDataInfo.pName + addressDataInfo.cName + addressDataInfo.aName
            findViewById<EditText>(R.id.etAddressDetail).setText(addressDataInfo.address)
            // The saved default flag is the string "1" for on; any other value leaves the switch
            // off.
            findViewById<SwitchView>(R.id.swDefault).setState(addressDataInfo.defaultAddressl == "1")
            provinceCode = com.smarttop.library.bean.Province()
            cityCode = com.smarttop.library.bean.City()
            countyCode = com.smarttop.library.bean.County()
            // The stored region codes are strings parsed with toInt, so a non-numeric code throws
            // NumberFormatException here.
            provinceCode!!.id = addressDataInfo.province.toInt()
            cityCode!!.id = addressDataInfo.city.toInt()
            countyCode!!.id = addressDataInfo.area.toInt()
            provinceCode!!.name = addressDataInfo.pName
            cityCode!!.name = addressDataInfo.cName
            countyCode!!.name = addressDataInfo.aName
            // Fixes the submit request to the edit code for this screen's lifetime.
            isEditing = true
        }
        loadProvinces()
    }


    /**
     * Checks receiver, phone, area and detail in that order; the first empty field shows its toast
     * and stops, so only one message appears per tap.
     */
    private fun submitAddress() {
        val etReceiverName = findViewById<EditText>(R.id.etReceiverName)
        if (TextUtils.isEmpty(etReceiverName.text)) {
            ApiHelper.showToast(this, getString(R.string.please_input_address_receiver))
            return
        }

        val etPhoneNum = findViewById<EditText>(R.id.etPhoneNum)
        if (TextUtils.isEmpty(etPhoneNum.text)) {
            ApiHelper.showToast(this, getString(R.string.please_input_address_phone_num))
            return
        }

        val txtAddressArea = findViewById<TextView>(R.id.txtAddressArea)
        if (TextUtils.isEmpty(txtAddressArea.text)) {
            ApiHelper.showToast(this, getString(R.string.please_selector_address_area))
            return
        }

        val etAddressDetail = findViewById<EditText>(R.id.etAddressDetail)
        if (TextUtils.isEmpty(etAddressDetail.text)) {
            ApiHelper.showToast(this, getString(R.string.address_input_details))
            return
        }

        // Flat string map that ApiHelper.buildRequest turns into the JSON body.
        val requestData = HashMap<String, String>()

        //用户信息
        val customerInfo = HashMap<String, String>()
        // Requires a logged-in registration; if MembershipApplication.registerData is null, the !!
        // throws before any request is made.
        customerInfo.put("user_phone", MembershipApplication.registerData!!.no_desensitized_phone)
        customerInfo.put("user_name", MembershipApplication.registerData!!.user_name)
        requestData.put("customer_info", ApiHelper.encryptUserInfo(customerInfo))

        requestData.put("contactor", etReceiverName.text.toString())
        requestData.put("contactor_phone", etPhoneNum.text.toString())
        // The ids are sent as decimal strings, with the names alongside, from the beans set by the
        // intent or by the picker.
        requestData.put("province", provinceCode!!.id.toString())
        requestData.put("province_name", provinceCode!!.name)
        requestData.put("city", cityCode!!.id.toString())
        requestData.put("city_name", cityCode!!.name)
        requestData.put("area", countyCode!!.id.toString())
        requestData.put("area_name", countyCode!!.name)
        requestData.put("address", etAddressDetail.text.toString())

        val swDefault = findViewById<SwitchView>(R.id.swDefault)
        // Mirrors the prefill convention: switch on sends "1", otherwise "0".
        requestData.put("default_address", if (swDefault.state == SwitchView.STATE_SWITCH_ON) "1" else "0")

        val formatRequestData: String
        // Editing adds the existing address_id under code 10015; a new address goes without an id
        // under 10014.
        if (isEditing) {
            requestData.put("address_id",addressDataInfo.addressId)
            formatRequestData = ApiHelper.buildRequest("10015", requestData)
        } else {
            formatRequestData = ApiHelper.buildRequest("10014", requestData)
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), formatRequestData)

        // Subscription is kept in the base activity's disposables together with the other
        // requests.
        disposables.add(apiService.deleteAddress(requestBody)
                .compose(RxTransformers.ioMainTransformer<BaseDataInfo>())
                .subscribe ({ baseData ->
                    if (baseData.result_code == "0000") {
                        // On result_code "0000" the server message is shown and an AddressState
                        // with checked true is posted so listening screens can refresh, then the
                        // screen closes.
                        ApiHelper.showToast(this, baseData.result_msg)
                        val addressState = AddressState()
                        addressState.checked = true
                        EventBus.getDefault().post(addressState)
                        finish()
                    } else {
                        // Any other result code is left to the base class handler, and the screen
                        // stays open.
                        handleBaseData(baseData)
                    }
                },{
                    throwable ->
                    throwable.printStackTrace()
                    print(throwable.message)
                    // Transport or parsing failures only log and show a fixed error toast; the
                    // form remains for a retry.
                    ApiHelper.showToast(this, "应用错误，请联系客服")
                }))
    }

    /**
     * Sends the address id under code 10031, then reports the removed address and its list index
     * so a listener can drop that entry.
     */
    private fun deleteAddress(index: Int,info: AddressListDadaInfo.AddressDataInfo) {
        val requestData = HashMap<String, String>()

        //用户信息
        val customerInfo = HashMap<String, String>()
        customerInfo.put("user_phone", MembershipApplication.registerData!!.no_desensitized_phone)
        customerInfo.put("user_name", MembershipApplication.registerData!!.user_name)
        requestData.put("customer_info", ApiHelper.encryptUserInfo(customerInfo))

        // The address_id is the only address field this request carries; the other fields are not
        // sent.
        requestData.put("address_id",info.addressId)
        val formatRequestData  = ApiHelper.buildRequest("10031", requestData)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), formatRequestData)

        disposables.add(apiService.deleteAddress(requestBody)
                .compose(RxTransformers.ioMainTransformer<BaseDataInfo>())
                .subscribe ({ baseData ->
                    if (baseData.result_code == "0000") {
                        // Unlike submit, this event carries the address, its index and loaded
                        // false; the index is -1 when no position was passed.
                        val addressState = AddressState()
                        addressState.address = info
                        addressState.checked = true
                        addressState.loaded = false
                        addressState.index = index
                        EventBus.getDefault().post(addressState)
                        finish()
                    } else {
                        handleBaseData(baseData)
                    }
                },{
                    throwable ->
                    throwable.printStackTrace()
                    print(throwable.message)
                    ApiHelper.showToast(this, "应用错误，请联系客服")
                }))
    }

    /**
     * Builds the selector from the province beans and applies the same text size and colors the
     * area picker uses.
     */
    private fun setupAddressSelector(list: ArrayList<com.smarttop.library.bean.Province>) {
        addressSelector = AddressSelector(this, list)
        addressDictManager = addressSelector.getAddressDictManager()
        addressSelector.setTextSize(14f)
        addressSelector.setIndicatorBackgroundColor(android.R.color.holo_orange_light)
        addressSelector.setTextSelectedColor(R.color.color_F00056)
        addressSelector.setTextUnSelectedColor(R.color.color_000000)
    }

    /**
     * Sends code 10018 with no data map; only a "0000" reply creates addressSelector and so
     * enables the area field.
     */
    private fun loadProvinces() {
        val formatRequestData = ApiHelper.buildRequest("10018", null)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), formatRequestData)

        disposables.add(apiService.getProvinces(requestBody)
                .compose(RxTransformers.ioMainTransformer<ProvinceDataInfo>())
                .subscribe ({ baseData ->
                    if (baseData.result_code == "0000") {
                        val provinces = baseData.province_info
                        val list = ArrayList<com.smarttop.library.bean.Province>()
                        for (data in provinces) {
                            val province = com.smarttop.library.bean.Province()
                            province.name = data.provinceName
                            // Province ids arrive as strings and are parsed with toInt; a
                            // non-numeric id throws inside the subscriber and lands in the error
                            // branch.
                            province.id = data.provinceId.toInt()
                            list.add(province)
                        }
                        setupAddressSelector(list)
                    } else {
                        handleBaseData(baseData)
                    }
                },{
                    throwable ->
                    throwable.printStackTrace()
                    print(throwable.message)
                    ApiHelper.showToast(this, "应用错误，请联系客服")
                }))
    }

    /**
     * Called only from the picker's level listener, so areaPicker is already set when the reply
     * arrives.
     */
    private fun loadCities(provinceId: String) {
        val requestData = HashMap<String, String>()
        requestData.put("province_id", provinceId)
        val formatRequestData = ApiHelper.buildRequest("10019", requestData)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), formatRequestData)

        disposables.add(apiService.getCities(requestBody)
                .compose(RxTransformers.ioMainTransformer<CityDataInfo>())
                .subscribe ({ baseData ->
                    if (baseData.result_code == "0000") {
                        val cities = baseData.city_info
                        val list = ArrayList<com.smarttop.library.bean.City>()
                        for (data in cities) {
                            val city = com.smarttop.library.bean.City()
                            city.name = data.cityName
                            city.id = data.cityId.toInt()
                            list.add(city)
                        }
                        // Hands the cities to the picker, which then lets the user choose the city
                        // level.
                        areaPicker!!.setCities(list)
                    } else {
                        handleBaseData(baseData)
                    }
                },{
                    throwable ->
                    throwable.printStackTrace()
                    print(throwable.message)
                    ApiHelper.showToast(this, "应用错误，请联系客服")
                }))
    }

    /**
     * Same request pattern as loadCities, keyed by city_id under code 10020, filling the county
     * level.
     */
    private fun loadAreas(cityId: String) {
        val requestData = HashMap<String, String>()
        requestData.put("city_id", cityId)
        val formatRequestData = ApiHelper.buildRequest("10020", requestData)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), formatRequestData)

        disposables.add(apiService.getAreas(requestBody)
                .compose(RxTransformers.ioMainTransformer<AreaDataInfo>())
                .subscribe ({ baseData ->
                    if (baseData.result_code == "0000") {
                        val areas = baseData.area_info
                        val list = ArrayList<com.smarttop.library.bean.County>()
                        for (data in areas) {
                            val area = com.smarttop.library.bean.County()
                            area.name = data.areaName
                            area.id = data.areaId.toInt()
                            list.add(area)
                        }

                        // The county list completes the selection; street level is cleared by the
                        // level listener instead.
                        areaPicker!!.setCounties(list)
                    } else {
                        handleBaseData(baseData)
                    }
                },{
                    throwable ->
                    throwable.printStackTrace()
                    print(throwable.message)
                    ApiHelper.showToast(this, "应用错误，请联系客服")
                }))
    }

    /**
     * Closing the picker only hides it; the field keeps the previous selection.
     */
    override fun onClose() {
        if (areaPicker != null) {
            areaPicker!!.dismiss()
        }
    }

    /**
     * Only logs the chosen indexes; selection data is taken from onAddressSelected instead.
     */
    override fun onPositionsSelected(provinceIndex: Int, cityIndex: Int, countyIndex: Int, streetIndex: Int) {
        com.smarttop.library.utils.LogUtil.debug("数据", "省份位置=" + provinceIndex)
        com.smarttop.library.utils.LogUtil.debug("数据", "城市位置=" + cityIndex)
        com.smarttop.library.utils.LogUtil.debug("数据", "乡镇位置=" + countyIndex)
        com.smarttop.library.utils.LogUtil.debug("数据", "街道位置=" + streetIndex)
    }

    /**
     * Replaces all three beans even when a level is null, so a partial pick overwrites a prefilled
     * region.
     */
    override fun onAddressSelected(province: com.smarttop.library.bean.Province?, city: com.smarttop.library.bean.City?, area: com.smarttop.library.bean.County?, street: com.smarttop.library.bean.Street?) {
        provinceCode = province
        cityCode = city
        countyCode = area
        // Each null level adds nothing, e.g. province "A" and city "B" with no county shows "AB";
        // a street name is shown but not stored.
        val location = (if (province == null) "" else province.name) + (if (city == null) "" else city.name) + (if (area == null) "" else area.name) + (if (street == null) "" else street.name)
        val txtAddressArea = findViewById<TextView>(R.id.txtAddressArea)
        txtAddressArea.text = location
        if (areaPicker != null) {
            areaPicker!!.dismiss()
        }
    }

    /**
     * Three launch modes: add, edit with delete, and edit with a caller-chosen delete option and
     * list position.
     */
    companion object {

        /**
         * Add mode: isAdd hides delete and no addressInfo means isEditing stays false.
         */
        fun start(context: Context) {
            val intent = Intent(context, AddressAddActivity::class.java)
            intent.putExtra("isAdd", true)
            context.startActivity(intent)
        }

        /**
         * Edit mode with delete visible, but no position is passed, so a delete reports index -1.
         */
        fun startEdit(context: Context, addressDataInfo: AddressListDadaInfo.AddressDataInfo) {
            val intent = Intent(context, AddressAddActivity::class.java)
            intent.putExtra("addressInfo", addressDataInfo)
            context.startActivity(intent)
        }

        /**
         * Delete is hidden only when isNoDelete is true; the position is passed back in the delete
         * event.
         */
        fun startEditNoDelete(context: Context, addressDataInfo: AddressListDadaInfo.AddressDataInfo,position:Int, isNoDelete: Boolean) {
            val intent = Intent(context, AddressAddActivity::class.java)
            intent.putExtra("addressInfo", addressDataInfo)
            intent.putExtra("isNoDelete",isNoDelete)
            intent.putExtra("position",position)
            context.startActivity(intent)
        }
    }
}
