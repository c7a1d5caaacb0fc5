package com.eldalix.membership

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.RegisterDataInfo
import com.eldalix.membership.server.MembershipServer
import com.example.mylibrary.util.SpUtils
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Base of the app's tests: the server stand-in on loopback, a fresh app state, and waiting for answers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // start() keeps the server up even if an earlier test stopped it; reset() drops the
        // members and orders earlier tests left.
        MembershipServer.start()
        MembershipServer.reset()
        // These flags are static on MembershipApplication and outlive a test, so each test starts
        // logged out with no member data.
        MembershipApplication.isLoggedIn = false
        MembershipApplication.isVip = false
        MembershipApplication.isVerified = false
        MembershipApplication.registerData = null
    }

    /** Runs the main looper, its clock going on, until [done] holds: the server answers on other threads. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 15000, done: () -> Boolean) {
        // The timeout is wall-clock time, while each turn moves the looper's clock 50 ms: the
        // server answers in real time, and the app's timers run on looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            // Checked after done(), so a condition that holds on the last turn still passes.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Lets the app run for [ms] (main looper and its clock, and the server's answers). */
    fun settle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Runs [block] while the server is down (requests fail as with no network), then starts it again at its address. */
    fun serverDown(block: () -> Unit) {
        // Started first so its address is known, then stopped, so connections to that address now
        // fail.
        val url = MembershipServer.start()
        MembershipServer.stop()
        // RetrofitClient reads this property on each create, so services built inside block aim at
        // the stopped server.
        System.setProperty("membership.baseUrl", url)
        try {
            block()
        } finally {
            // In finally, so the server is up again for the next step even when block throws.
            MembershipServer.start()
        }
    }

    /** Waits until the app starts an activity of [cls] and returns its intent. */
    fun waitForStart(cls: Class<out Activity>): Intent {
        var found: Intent? = null
        waitFor("start of ${cls.simpleName}") {
            // Drains the started-activity queue: intents for other screens are taken and dropped
            // until one for cls appears.
            var next = shadowOf(app).nextStartedActivity
            while (next != null && found == null) {
                if (next.component?.className == cls.name) found = next
                next = shadowOf(app).nextStartedActivity
            }
            found != null
        }
        // Not null here: waitFor returns only once found is set, and throws on timeout.
        return found!!
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** A member known to the server, logged in the way LoginActivity stores a login. */
    fun loginAs(phone: String = "13800000001", name: String = "张三", paid: Boolean = true): RegisterDataInfo {
        val profile = MembershipServer.addMember(phone, name, paid)
        // The JSON round trip copies the server's profile into the app's RegisterDataInfo,
        // matching fields by name.
        val data = MembershipApplication.gson.fromJson(MembershipApplication.gson.toJson(profile), RegisterDataInfo::class.java)
        data.no_desensitized_phone = phone
        // The member is stored under the phone number itself, and phoneNum holds that key.
        SpUtils.putString(app, phone, MembershipApplication.gson.toJson(data))
        SpUtils.putString(app, "phoneNum", phone)
        MembershipApplication.isLoggedIn = true
        MembershipApplication.registerData = data
        return data
    }

    /** Sends one operation to the server stand-in as the app does; the answer must be 0000. */
    fun post(method: String, params: Map<String, String>): Map<String, Any> {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiHelper.buildRequest(method, params))
        // Posts straight to the server's address rather than through RetrofitClient, so the
        // baseUrl property has no effect here.
        val answer = OkHttpClient().newCall(Request.Builder().url(MembershipServer.start()).post(body).build()).execute().body()!!.string()
        return MembershipApplication.gson.fromJson<Map<String, Any>>(answer, object : TypeToken<Map<String, Any>>() {}.type)
                .also { assertEquals(answer, "0000", it["result_code"]) }
    }

    /** The texts of the visible views under [view]. */
    fun texts(view: View): List<String> = when {
        // isShown also checks ancestors, so anything under a hidden parent gives nothing; blank
        // texts are dropped.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
