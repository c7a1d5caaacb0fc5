package com.eldalix.membership.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.eldalix.membership.activity.InitActivity
import com.example.mylibrary.util.LogUtil

// 接收 JPush 的广播：注册 ID、自定义消息及通知到达
class JPushReceiver: BroadcastReceiver() {
    private val logTag = "JPushReceiver"

    /**
     * Every branch runs inside one try block, so an exception raised by any action, including a
     * failed startActivity, ends the broadcast with a log line.
     */
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            LogUtil.log(logTag, "action:" + intent.action + ", bundle:" + bundle)
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                LogUtil.log(logTag, "接收Registration Id : " + regId)
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                val message = bundle.getString("cn.jpush.android.MESSAGE")
                LogUtil.log(logTag, "接收到的消息 : " + message)
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                // The notification ID is only logged.
                val id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                LogUtil.log(logTag, "接收到推送下来的通知的ID" + id)
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                // A tapped notification opens the app at its welcome screen.
                var launchIntent = Intent(context, InitActivity::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
            }
        } catch (e: Exception) {
            LogUtil.log(logTag, "处理广播失败: " + e)
        }
    }
}
