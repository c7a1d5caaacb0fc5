/*
 * Builds signed JSON request bodies for the server. It also Triple-DES encrypts JSON to Base64 and
 * keeps a persisted device id. buildRequest merges fixed client fields, a timestamp and a random
 * nonce with the caller's params, then adds a signature from sign, an upper-cased MD5 of the
 * key-sorted pairs plus a fixed key.
 */
package com.eldalix.membership.util

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.model.ActiveDataInfo
import com.example.mylibrary.util.LogUtil
import com.example.mylibrary.util.SpUtils
import com.google.gson.Gson
import java.util.Collections
import java.util.UUID

object ApiHelper {

    /**
     * Params are added after the defaults, so a param with the same key replaces a default, and a
     * "sign" param is overwritten.
     */
    fun buildRequest(method: String, params: Map<String, String>?): String {
        val gson = Gson()
        val content = HashMap<String, String>()

        content["method"] = method
        content["client_type"] = "01"
        content["client_version"] = "1.0.2"
        content["version_code"] = "1.0.2"
        content["req_time"] = DateUtils.formatNow("yyyyMMddHHmmss")
        content["msg_ext"] = ""
        content["nonce_str"] = UUID.randomUUID().toString().replace("-", "")
        content["client_num"] = MembershipApplication.channel

        if (params != null)
            content.putAll(params)

        content["sign"] = sign(content)

        return gson.toJson(content)
    }

    private fun sign(params: Map<String, String>): String {

        // Sorting by key makes the signed string independent of HashMap order.
        val infoIds = ArrayList<Map.Entry<String, String>>(params.entries)
        Collections.sort(infoIds, MapKeyAscComparator())

        val sb = StringBuilder()
        for ((key, value) in infoIds) {

            // Empty values such as msg_ext are left out of the signature but still sent in the
            // body.
            if (isEmpty(value)) {
                continue
            }

            sb.append(key).append("=").append(value).append("&")
        }

        // Drops the trailing "&", so {b=2, a=1} signs "a=1&b=2&key=..." before hashing.
        sb.replace(sb.length - 1, sb.length, "")
        return Md5Util.md5(sb.toString() + "&key=" + "REPLACE_WITH_24_CHAR_KEY").toUpperCase()
    }

    private class MapKeyAscComparator : Comparator<Map.Entry<String, String>> {
        override fun compare(o1: Map.Entry<String, String>?, o2: Map.Entry<String, String>?): Int {
            return o1!!.key.toString().compareTo(o2!!.key.toString())
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks into long output, so the returned text may contain
     * newlines.
     */
    fun encryptUserInfo(params: Map<String, String>?): String {

        val userInfo = Gson().toJson(params)
        LogUtil.d("userInfo:$userInfo")
        return Base64.encodeToString(Des3Util.encrypt(userInfo.toByteArray(), "REPLACE_WITH_24_CHAR_KEY".toByteArray()), Base64.DEFAULT)
    }


    fun encryptGoodsInfo(goodsInfos: ArrayList<ActiveDataInfo.SelectorGoodsInfo>): String {

        val goodsInfo = Gson().toJson(goodsInfos)
        LogUtil.d("goodsInfo:$goodsInfo")

        return Base64.encodeToString(Des3Util.encrypt(goodsInfo.toByteArray(), "REPLACE_WITH_24_CHAR_KEY".toByteArray()), Base64.DEFAULT)
    }

    fun encryptJson(json: String): String {
        LogUtil.d("json:$json")
        return Base64.encodeToString(Des3Util.encrypt(json.toByteArray(), "REPLACE_WITH_24_CHAR_KEY".toByteArray()), Base64.DEFAULT)
    }


    private fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.length == 0
    }

    fun showToast(context: Context, str: String) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show()
    }

    /**
     * 获取设备唯一标识

     * @param context
     * @return

     */
    fun getDeviceUuid(context: Context): String {
        // The id is created once and stored, so later calls return the same value until the stored
        // entry is cleared.
        var deviceUUID = SpUtils.getString(context, "deviceUUID")
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString()
            SpUtils.putString(context, "deviceUUID", deviceUUID)
        }

        return deviceUUID
    }

    /**
     * 获取屏幕宽度

     * @param context
     * @return

     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }
}
