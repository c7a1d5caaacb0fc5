/*
 * Formats and converts dates with SimpleDateFormat, building a new formatter on every call with
 * the default locale. It also turns a millisecond count into an hh:mm:ss string.
 */
package com.eldalix.membership.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    /**
     * 格式化当前日期

     * @param str
     * *            日期格式
     * *
     * @return
     */
    fun formatNow(str: String): String {
        return SimpleDateFormat(str).format(Date())
    }

    /**
     * 将指定日期，格式化为字符串

     * @param str
     * * 日期格式
     * *
     * @param date
     * * 日期
     * *
     * @return 格式化后的字符串
     */
    fun formatDate(str: String, date: Date): String {
        return SimpleDateFormat(str).format(date)
    }

    /**
     * 格式化日期的格式
     * @param str 日期字符串
     * *
     * @param oldPattern 旧格式
     * *
     * @param newPattern 新格式
     * *
     * @return 新格式的日期；不符合旧格式时原样返回
     */
    fun convertPattern(str: String, oldPattern: String, newPattern: String): String {
        var selectedDate: Date? = null
        try {
            selectedDate = SimpleDateFormat(oldPattern).parse(str)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // A string that doesn't parse with oldPattern comes back unchanged, so the caller can't
        // tell failure from success by the result.
        return if (selectedDate == null) str else SimpleDateFormat(newPattern).format(selectedDate)
    }

    /**
     * 格式化毫秒数
     *
     * @param millis
     * 毫秒数
     * @return
     */
    fun formatDuration(millis: Long): String {
        // Zero or negative durations give an empty string, not "00:00:00".
        if (millis <= 0) {
            return ""
        }
        // Works in float hours: 3,723,000 ms gives totalHours of about 1.034, which yields hour 1,
        // min 2, sec 3, or "01:02:03".
        val totalHours = millis / 1000.0f / 60.0f / 60.0f
        val hour = totalHours.toInt()
        val minutes = (totalHours - hour) * 60
        val min = minutes.toInt()
        val sec = ((minutes - min) * 60).toInt()
        var strHour = hour.toString()
        var strMin = min.toString()
        var strSec = sec.toString()
        // Pads single digits with a zero, while hours above 99 keep all their digits.
        if (strHour.length <= 1) {
            strHour = "0" + hour
        }
        if (strMin.length <= 1) {
            strMin = "0" + min
        }
        if (strSec.length <= 1) {
            strSec = "0" + sec
        }
        return strHour + ":" + strMin + ":" + strSec
    }
}
