/*
 * Collects a new member's name, ID number, gender, birthday, region and street address, refuses to
 * submit while any of them is empty, and sends them together with the phone, SMS code and sale id
 * passed in through start as one register request. initViews reads that passed data and starts the
 * province request at once. The region picker dialog is built on the first tap of the area field,
 * but only once that request has produced addressSelector. Choosing a province or a city in the
 * dialog fetches the next level into it. onAddressSelected stores the chosen ids, which
 * submitRegisterInfo later reads. On a "0000" reply the response is kept in preferences and in
 * MembershipApplication, then the payment screen opens and this one finishes.
 */
package com.eldalix.membership.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.DateUtils
import com.eldalix.membership.model.AreaDataInfo
import com.eldalix.membership.model.CityDataInfo
import com.eldalix.membership.model.ProvinceDataInfo
import com.eldalix.membership.model.RegisterDataInfo
import com.eldalix.membership.weight.SexSelectDialog
import com.example.mylibrary.rx.RxTransformers
import com.example.mylibrary.util.SpUtils
import com.gyf.immersionbar.ImmersionBar
import com.smarttop.library.widget.AddressSelector
import com.smarttop.library.widget.BottomDialog
import com.smarttop.library.widget.OnAddressSelectedListener
import me.jessyan.autosize.internal.CustomAdapt
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 注册用户信息验证
 */
class RegisterUserVerifyActivity : CostcoBaseActivity(), AddressSelector.OnCloseListener,
    AddressSelector.OnPositionsSelectedListener, OnAddressSelectedListener, CustomAdapt {

    /**
     * Set from the intent in initViews; supplies user_phone, sms_code and sale_id to the register
     * request.
     */
    private lateinit var registerDataInfo: RegisterDataInfo
    private lateinit var bottomMenuDialog: SexSelectDialog
    private lateinit var pvTime: TimePickerView
    /**
     * Null until onAddressSelected runs, which sets "" for any missing level; the Next check on
     * txtArea guarantees that call has happened before these are sent, because only
     * onAddressSelected writes that field.
     */
    private var provinceId: String? = null
    private var cityId: String? = null
    private var areaId: String? = null

    /**
     * Null until the first tap on the area field after provinces have loaded; that tap builds it,
     * and later taps reuse it, so its listeners are attached only once.
     */
    private var areaPicker: BottomDialog? = null
    private var addressDictManager: com.smarttop.library.db.manager.AddressDictManager? = null
    /**
     * Assigned only when the province request succeeds; the area click handler tests
     * isInitialized, so taps before then, or after a failed request, do nothing.
     */
    private lateinit var addressSelector: AddressSelector


    override fun getLayoutId(): Int = R.layout.activity_register_user_verify

    override fun setStatusBar() {
        ImmersionBar.with(this).titleBar(findViewById<LinearLayout>(R.id.llTitle)).statusBarDarkFont(true, 0.2f).init()
    }

    /**
     * Builds the sex and birthday pickers and wires the click handlers; both pickers write their
     * result straight into txtSex and txtBirthDay, and the Next handler later treats non-empty
     * text in those views as "selected".
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        bottomMenuDialog = SexSelectDialog(this)
        bottomMenuDialog.build().setClickListener(object : SexSelectDialog.SexSelectListener {
            override fun onSexSelected(sex: String) {
                val txtSexView = findViewById<TextView>(R.id.txtSex)
                txtSexView.setText(sex)
            }

        })

        // The picked date is shown as yyyy-MM-dd, e.g. 5 March 1990 becomes "1990-03-05";
        // submitRegisterInfo converts from this exact pattern, so the two patterns must be changed
        // together.
        pvTime = TimePickerBuilder(this) { date, v -> //选中事件回调
            val txtBirthDayView = findViewById<TextView>(R.id.txtBirthDay)
            txtBirthDayView.setText(DateUtils.formatDate("yyyy-MM-dd", date!!))
        }.setSubmitText(getString(R.string.submit))//确认按钮文字
            .setCancelText(getString(R.string.cancel))//取消按钮文字
            .setSubmitColor(resources.getColor(R.color.color_F00056))//确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.color_F00056))//取消按钮文字颜色
            .setTitleText(getString(R.string.register_please_select)).build()//标题

        // Fields are checked in screen order and the handler stops at the first empty one with
        // that field's own toast; submitRegisterInfo runs only when all six hold text.
        val btNextView = findViewById<Button>(R.id.btNext)
        btNextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val etUserNameView = findViewById<EditText>(R.id.etUserName)
                if (TextUtils.isEmpty(etUserNameView.getText())) {
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, getString(R.string.register_please_input_user_name))
                    return
                }
                val etIdCardView = findViewById<EditText>(R.id.etIdCard)
                if (TextUtils.isEmpty(etIdCardView.getText())) {
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, getString(R.string.register_please_input_id_code))
                    return
                }
                val txtSexView = findViewById<TextView>(R.id.txtSex)
                if (TextUtils.isEmpty(txtSexView.getText())) {
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, getString(R.string.register_please_select_sex))
                    return
                }
                val txtBirthDayView = findViewById<TextView>(R.id.txtBirthDay)
                if (TextUtils.isEmpty(txtBirthDayView.getText())) {
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, getString(R.string.register_please_select_birth_day))
                    return
                }

                val txtAreaView = findViewById<TextView>(R.id.txtArea)
                if (TextUtils.isEmpty(txtAreaView.getText())) {
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, getString(R.string.register_please_select_area))
                    return
                }
                val etAddressView = findViewById<EditText>(R.id.etAddress)
                if (TextUtils.isEmpty(etAddressView.getText())) {
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, getString(R.string.register_please_address))
                    return
                }

                submitRegisterInfo()
            }
        })

        val txtAreaView = findViewById<TextView>(R.id.txtArea)
        txtAreaView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The BottomDialog takes its province list from addressSelector, so it can only be
                // created after loadProvinces has succeeded.
                if (areaPicker != null) {
                    areaPicker!!.show()
                } else if (::addressSelector.isInitialized) {
                    areaPicker = BottomDialog(this@RegisterUserVerifyActivity, addressSelector.getProvinces())
                    areaPicker!!.setOnAddressSelectedListener(this@RegisterUserVerifyActivity)
                    areaPicker!!.setOnLevelSelectedListener(object : com.smarttop.library.listener.OnLevelSelectedListener {
                        override fun onLevelSelected(index: Int, id: String?) {
                            // Index 0 means a province was chosen, so its cities are fetched; 1
                            // means a city was chosen, so its counties are fetched; 2 passes null
                            // as the street list because no street data is requested. A null id
                            // throws at the !!.
                            when (index) {
                                0 -> loadCities(id!!)
                                1 -> loadAreas(id!!)
                                2 -> areaPicker!!.setStreets(null)
                            }
                        }
                    })
                    areaPicker!!.setOnCloseListener(this@RegisterUserVerifyActivity)
                    areaPicker!!.setTextSize(14f)
                    areaPicker!!.setIndicatorBackgroundColor(android.R.color.holo_orange_light)
                    areaPicker!!.setTextUnSelectedColor(R.color.color_000000)
                    areaPicker!!.setTextSelectedColor(R.color.color_F00056)
                    areaPicker!!.setOnPositionsSelectedListener(this@RegisterUserVerifyActivity)
                    areaPicker!!.show()
                }
            }
        })

        val txtSexView = findViewById<TextView>(R.id.txtSex)
        txtSexView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                bottomMenuDialog.show()
            }
        })

        val txtBirthDayView = findViewById<TextView>(R.id.txtBirthDay)
        txtBirthDayView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pvTime.show()
            }
        })

        val ivBackView = findViewById<ImageView>(R.id.ivBack)
        ivBackView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    override fun initViews() {
        // The cast throws if the extra is missing, so the screen must be opened through start; the
        // province request starts here, so the area picker may not be usable for the first
        // moments.
        registerDataInfo = intent.getSerializableExtra("registerDataInfo") as RegisterDataInfo

        loadProvinces()
    }

    /**
     * Together with isBaseOnWidth, AndroidAutoSize scales this screen's layout so that the screen
     * width counts as 360dp.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    /**
     * 提交注册信息
     */
    private fun submitRegisterInfo() {
        // bodyMap carries the plain request fields; the region ids go in through toString(), so
        // they must already be set by onAddressSelected.
        val bodyMap = HashMap<String, String>()
        bodyMap["province"] = provinceId.toString()
        bodyMap["city"] = cityId.toString()
        bodyMap["area"] = areaId.toString()

        val etAddressView = findViewById<EditText>(R.id.etAddress)
        bodyMap["address"] = etAddressView.text.toString()
        val txtSexView = findViewById<TextView>(R.id.txtSex)
        // Gender is "1" only when the label is exactly "男"; any other text, including a changed
        // label in the sex dialog, is sent as "2".
        bodyMap["gender"] = if (txtSexView.text.toString() == "男") "1" else "2"
        // The e_mail field is filled with the phone number passed in, not with any input on this
        // screen.
        bodyMap["e_mail"] = registerDataInfo.user_phone

        val txtBirthDayView = findViewById<TextView>(R.id.txtBirthDay)
        // Reverses the picker's format, e.g. "1990-03-05" becomes "19900305".
        bodyMap["birthday"] = DateUtils.convertPattern(
            txtBirthDayView.text.toString(),
            "yyyy-MM-dd",
            "yyyyMMdd"
        )

        bodyMap["sms_code"] = registerDataInfo.sms_code
        bodyMap["sale_id"] = registerDataInfo.sale_id
        //附属信息
        val userInfoMap = HashMap<String, String>()
        // Phone, name, the fixed id_type and the ID number are not sent as separate fields;
        // ApiHelper.encryptUserInfo turns them into the single customer_info value.
        userInfoMap["user_phone"] = registerDataInfo.user_phone
        val etUserNameView = findViewById<EditText>(R.id.etUserName)
        userInfoMap["user_name"] = etUserNameView.text.toString()
        userInfoMap["id_type"] = "01"
        val etIdCardView = findViewById<EditText>(R.id.etIdCard)
        userInfoMap["id_num"] = etIdCardView.text.toString()
        bodyMap["customer_info"] = ApiHelper.encryptUserInfo(userInfoMap)


        // buildRequest wraps bodyMap with the given code into the JSON string that is posted as a
        // UTF-8 JSON body.
        val requestJson: String = ApiHelper.buildRequest("10005", bodyMap)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            requestJson
        )
        // Adding the subscription to the disposables lets it be cancelled together with the screen's
        // other requests.
        disposables.add(
            apiService
                .register(body)
                .compose(RxTransformers.ioMainTransformer())
                .subscribe({ info ->
                    run {

                        // Only "0000" counts as success; any other result code is passed to
                        // handleBaseData, and the user stays on this screen.
                        if (info.result_code == "0000") {

                            // The phone is saved under the fixed key "phoneNum", and the whole
                            // response JSON is saved under the phone number itself as key, so each
                            // registered number has its own entry.
                            SpUtils.putString(
                                this@RegisterUserVerifyActivity,
                                "phoneNum",
                                registerDataInfo.user_phone
                            )

                            SpUtils.putString(
                                this@RegisterUserVerifyActivity,
                                registerDataInfo.user_phone,
                                MembershipApplication.gson.toJson(info)
                            )

                            //如果注册接口未返回用户姓名，则显示用户本次输入的姓名
                            if (info.user_name == "") {
                                // etUserNameView is read when the reply arrives, so this uses the
                                // field's text at that moment.
                                info.user_name = etUserNameView.text.toString()
                            }

                            // The response is kept in the application object, then
                            // no_desensitized_phone is overwritten with the phone as passed into
                            // this screen.
                            MembershipApplication.registerData = info

                            MembershipApplication.registerData!!.no_desensitized_phone =
                                registerDataInfo.user_phone

                            RegisterPaymentActivity.startActivity(
                                this@RegisterUserVerifyActivity
                            )
                            // Finishing here means going back from the payment screen does not
                            // return to this form.
                            finish()
                        } else {
                            handleBaseData(info)
                        }
                    }
                }) { e ->
                    run {
                        // Network or parsing failures only print and show a generic client-error
                        // toast; the form keeps its input so the user can tap Next again.
                        e.printStackTrace()
                        val message = e.message
                        print(message)
                        ApiHelper.showToast(this@RegisterUserVerifyActivity, "客户端错误!")
                    }
                })
    }

    /**
     * Builds the AddressSelector that the area click handler draws its province list from, and
     * applies the shared text size and colour settings.
     */
    private fun setupAddressSelector(provinceList: ArrayList<com.smarttop.library.bean.Province>) {
        addressSelector = AddressSelector(this, provinceList)
        addressDictManager = addressSelector.getAddressDictManager()
        addressSelector.setTextSize(14f)
        addressSelector.setIndicatorBackgroundColor(android.R.color.holo_orange_light)
        addressSelector.setTextSelectedColor(R.color.color_F00056)
        addressSelector.setTextUnSelectedColor(R.color.color_000000)
    }

    /**
     * 获取省份列表
     */
    private fun loadProvinces() {
        // The province request has no body fields, so null is passed to buildRequest.
        val requestJson: String = ApiHelper.buildRequest("10018", null)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            requestJson
        )
        disposables.add(apiService.getProvinces(body).compose(RxTransformers.ioMainTransformer())
            .subscribe({ info ->
                run {
                    if (info.result_code == "0000") {
                        val listProvinceSelect: ArrayList<com.smarttop.library.bean.Province> = ArrayList()
                        for (data in info.province_info) {
                            val provinceSelect = com.smarttop.library.bean.Province()
                            provinceSelect.name = data.provinceName
                            // Province ids must be numeric text, because they are converted to Int
                            // here and turned back into text in onAddressSelected; a non-numeric
                            // id throws inside this callback.
                            provinceSelect.id = data.provinceId.toInt()
                            listProvinceSelect.add(provinceSelect)
                        }
                        setupAddressSelector(listProvinceSelect)
                    } else {
                        handleBaseData(info)
                    }
                }
            }) { t ->
                run {
                    t.printStackTrace()
                    val message = t.message
                    print(message)
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, "客户端错误!")
                }
            })
    }

    /**
     * 获取城市列表
     */
    private fun loadCities(provinceId: String) {
        // Fetches the cities of the chosen province and fills the dialog's city level; areaPicker
        // is only non-null-asserted here because this method is called only from that dialog's
        // level listener.
        val bodyMap = HashMap<String, String>()
        bodyMap["province_id"] = provinceId
        val requestJson: String = ApiHelper.buildRequest("10019", bodyMap)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            requestJson
        )
        // Unlike the other requests, failures here go to ErrorLogger, so they are only printed and
        // the user sees no toast.
        disposables.add(apiService.getCities(body).compose(RxTransformers.ioMainTransformer())
            .subscribe({ info ->
                run {
                    if (info.result_code == "0000") {
                        val cities: ArrayList<com.smarttop.library.bean.City> = ArrayList()
                        for (data in info.city_info) {
                            val city = com.smarttop.library.bean.City()
                            city.name = data.cityName
                            city.id = data.cityId.toInt()
                            cities.add(city)
                        }
                        areaPicker!!.setCities(cities)
                    } else {
                        handleBaseData(info)
                    }
                }
            }, ErrorLogger))

    }

    /**
     * 获取区县列表
     */
    private fun loadAreas(cityId: String) {
        // Fetches the counties of the chosen city and fills the dialog's third level; it relies on
        // areaPicker already existing in the same way as loadCities.
        val bodyMap = HashMap<String, String>()
        bodyMap["city_id"] = cityId
        val requestJson: String = ApiHelper.buildRequest("10020", bodyMap)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            requestJson
        )

        disposables.add(apiService.getAreas(body).compose(RxTransformers.ioMainTransformer())
            .subscribe({ info ->
                run {
                    // A non-"0000" reply leaves the county level unfilled and hands the response
                    // to handleBaseData.
                    if (info.result_code == "0000") {

                        val listAreaSelector: ArrayList<com.smarttop.library.bean.County> = ArrayList()
                        for (data in info.area_info) {
                            val area = com.smarttop.library.bean.County()
                            area.name = data.areaName
                            area.id = data.areaId.toInt()
                            listAreaSelector.add(area)
                        }
                        areaPicker!!.setCounties(listAreaSelector)
                    } else {
                        handleBaseData(info)
                    }
                }
            }) { t ->
                run {
                    t.printStackTrace()
                    val message = t.message
                    print(message)
                    ApiHelper.showToast(this@RegisterUserVerifyActivity, "客户端错误!")
                }
            })

    }

    /**
     * Called by the dialog when the final selection is made. Each missing level yields "" for both
     * its id and its name, and the names are joined without separators: province "A", city "B",
     * county "C" and no street give the label "ABC". Setting the label also satisfies the Next
     * check on the area field.
     */
    @SuppressLint("SetTextI18n")
    override fun onAddressSelected(
        province: com.smarttop.library.bean.Province?,
        city: com.smarttop.library.bean.City?,
        county: com.smarttop.library.bean.County?,
        street: com.smarttop.library.bean.Street?
    ) {

        // 选中城市或者区/县

        provinceId = if (province == null) "" else province.id.toString()
        cityId = if (city == null) "" else city.id.toString()
        areaId = if (county == null) "" else county.id.toString()

        com.smarttop.library.utils.LogUtil.debug("数据", "省份id=$provinceId")
        com.smarttop.library.utils.LogUtil.debug("数据", "城市id=$cityId")
        com.smarttop.library.utils.LogUtil.debug("数据", "乡镇id=$areaId")
        val address =
            (if (province == null) "" else province.name) +
                    (if (city == null) "" else city.name) +
                    (if (county == null) "" else county.name) +
                    if (street == null) "" else street.name
        val txtAreaView = findViewById<TextView>(R.id.txtArea)
        txtAreaView.setText(address)
        if (areaPicker != null) areaPicker!!.dismiss()
    }

    /**
     * Closing the dialog only hides it; the built dialog and any selection already stored are kept
     * for the next tap.
     */
    override fun onClose() {
        if (areaPicker != null) areaPicker!!.dismiss()
    }

    /**
     * Only logs the chosen positions; the ids that are submitted come from onAddressSelected.
     */
    override fun onPositionsSelected(
        provincePosition: Int,
        cityPosition: Int,
        areaPosition: Int,
        streetPosition: Int
    ) {
        com.smarttop.library.utils.LogUtil.debug("数据", "省份位置=$provincePosition")
        com.smarttop.library.utils.LogUtil.debug("数据", "城市位置=$cityPosition")
        com.smarttop.library.utils.LogUtil.debug("数据", "乡镇位置=$areaPosition")
        com.smarttop.library.utils.LogUtil.debug("数据", "街道位置=$streetPosition")
    }

    companion object {

        /**
         * The only shown way to open this screen; it puts registerDataInfo under the key that
         * initViews reads back with getSerializableExtra.
         */
        fun start(
            context: Context,
            registerDataInfo: RegisterDataInfo
        ) {

            val intent = Intent(context, RegisterUserVerifyActivity::class.java)
            intent.putExtra("registerDataInfo", registerDataInfo)
            context.startActivity(intent)

        }
    }
}
