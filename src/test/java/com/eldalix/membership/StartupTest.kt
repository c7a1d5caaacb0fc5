/*
 * Checks the launch path from `InitActivity` to the guide, login or home, and the guide's pages.
 * It also checks how `HomeActivity`'s first tab follows login and payment, how a saved login is
 * restored and removed, how `handleBaseData` reacts to result codes, the `MainActivity` toolbar
 * and the push receiver. Helpers save a login under two preference keys, rerun the application's
 * `onCreate` to read it back, and replay onRestart on one home controller. Tests change
 * `MembershipServer` and the application's static flags, then restart or come back, so each check
 * reads the state left by the steps before it.
 */
package com.eldalix.membership

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.eldalix.membership.activity.GuideActivity
import com.eldalix.membership.activity.HomeActivity
import com.eldalix.membership.activity.InitActivity
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.activity.MainActivity
import com.eldalix.membership.activity.OrderListActivity
import com.eldalix.membership.boutique.BoutiqueFragment
import com.eldalix.membership.boutique.MeFragment
import com.eldalix.membership.boutique.MembershipFragment
import com.eldalix.membership.boutique.MembershipNoLoginFragment
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.server.MembershipServer
import com.example.mylibrary.util.SpUtils
import com.yinglan.alphatabs.AlphaTabsIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Start, guide, home tabs, template screen, push receiver and the rules they rest on. */
class StartupTest : AppTest() {
    /**
     * Serves both as the member's number and as a preference key, since `saveLogin` stores the
     * login JSON under it.
     */
    private val phone = "13800000001"

    /** The process starting again: MembershipApplication.onCreate reads the saved login. */
    private fun restartApp() = (app as MembershipApplication).onCreate()

    /**
     * Writes the two entries a restored login reads: the JSON under the phone number itself, and
     * `phoneNum` pointing at that number. A later test shows that `phoneNum` alone restores
     * nothing.
     */
    private fun saveLogin(json: String) {
        SpUtils.putString(app, phone, json)
        SpUtils.putString(app, "phoneNum", phone)
    }

    /**
     * Starts `InitActivity` through the package's launch intent, so the launcher entry in the
     * manifest is what gets exercised.
     */
    private fun startFromLauncher(): InitActivity =
        launch(InitActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))

    /**
     * Returns the controller rather than only the activity, so a test can drive lifecycle
     * callbacks on the same instance.
     */
    private fun home(): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()

    /** Home coming back to the front after the screen opened over it finished (onRestart). */
    private fun ActivityController<HomeActivity>.comeBack() = apply { pause().stop().restart().resume(); settle(300) }

    private fun pager(home: HomeActivity) = home.findViewById<ViewPager>(R.id.HomeViewPager)

    /**
     * Exactly one of the two membership fragments may be attached (`single` throws otherwise), and
     * its view must sit directly in the home pager. Its class is returned for comparison.
     */
    private fun firstTab(home: HomeActivity) = home.supportFragmentManager.fragments
        .single { it is MembershipFragment || it is MembershipNoLoginFragment }
        .also { assertTrue(it.view!!.parent === pager(home)) }.javaClass

    private fun meView(home: HomeActivity, id: Int) =
        home.supportFragmentManager.fragments.first { it is MeFragment }.view!!.findViewById<View>(id)

    @Test
    fun startRestoresSavedLoginRefreshesItThenGuideOnFirstRunElseHome() {
        MembershipServer.addMember(phone, "张三", true)
        // The saved copy has an older name, level 02 and no full phone number, so the refresh
        // below shows up in each of these fields.
        saveLogin("""{"user_name":"旧名","user_lv":"02","user_phone":"138****0001"}""")
        restartApp()
        assertTrue(MembershipApplication.isLoggedIn)
        assertEquals("旧名", MembershipApplication.registerData!!.user_name)

        val init = startFromLauncher()
        waitForStart(GuideActivity::class.java)
        // `InitActivity` must finish itself after starting the next screen.
        assertTrue(init.isFinishing)
        // refreshed by 10006 from the server's copy, in memory and in the preferences
        assertEquals("张三", MembershipApplication.registerData!!.user_name)
        assertEquals("03", MembershipApplication.registerData!!.user_lv)
        assertEquals(phone, MembershipApplication.registerData!!.no_desensitized_phone)
        assertTrue(SpUtils.getString(app, phone).contains("张三"))

        // With `isFirst` set to false the guide is skipped and home opens.
        SpUtils.putBoolean(app, "isFirst", false)
        startFromLauncher()
        waitForStart(HomeActivity::class.java)

        // the user leaves the welcome screen before it moves on: nothing opens afterwards
        val left = Robolectric.buildActivity(InitActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        settle(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun startBranches_visitorGoesToGuide_unknownSavedPhoneGoesToLogin_oldVersionGetsUpdatePrompt() {
        startFromLauncher()
        waitForStart(GuideActivity::class.java)
        assertFalse(MembershipApplication.isLoggedIn)

        // CL0008: the saved phone is unknown to the server
        saveLogin("""{"user_name":"张三","user_lv":"03"}""")
        restartApp()
        startFromLauncher()
        val login = waitForStart(LoginActivity::class.java)
        assertTrue(login.getBooleanExtra("isInit", false))
        assertEquals("用户信息不存在，请重新登录", ShadowToast.getTextOfLatestToast())
        assertFalse(MembershipApplication.isLoggedIn)
        assertNull(MembershipApplication.registerData)
        assertEquals("", SpUtils.getString(app, "phoneNum"))
        assertEquals("", SpUtils.getString(app, phone))

        // the server has a newer version: forced update prompt, and the start goes no further
        MembershipServer.setLatestVersion("1.0.3")
        startFromLauncher()
        waitFor("update prompt") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本 1.0.3", shadowOf(dialog).title.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        settle(3500)
        assertNull(shadowOf(app).nextStartedActivity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var download: Intent? = null
        waitFor("download page") { shadowOf(app).nextStartedActivity.also { download = it } != null }
        assertEquals(Intent.ACTION_VIEW, download!!.action)
        assertEquals("https://shop.example/download/membership.apk", download!!.dataString)
    }

    @Test
    fun guideHasFourPagesAndTheLastOneOpensHome() {
        val guide = launch(GuideActivity::class.java, Intent(app, GuideActivity::class.java))
        // Opening the guide must already have set `isFirst` to false; the default of true passed
        // here would show if the key were unset.
        assertFalse(SpUtils.getBoolean(app, "isFirst", true))
        val pages = guide.findViewById<View>(R.id.initGuide).let { it as android.view.ViewGroup }.getChildAt(0) as ViewPager
        assertEquals(4, pages.adapter!!.count)
        assertFalse(texts(guide).contains("立即体验"))

        pages.setCurrentItem(3, false)
        settle(300)
        // The pager keeps neighbouring pages attached, each with its own `btnStart`, so the button
        // on screen is picked by `isShown`. `single` fails if none or more than one is shown.
        val start = (0 until pages.childCount).map { pages.getChildAt(it).findViewById<Button>(R.id.btnStart) }.single { it.isShown }
        assertEquals("立即体验", start.text.toString())
        start.performClick()
        waitForStart(HomeActivity::class.java)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun homeTabsBoutiqueFirstAndFirstTabSwappedAfterLogin() {
        val visitor = home()
        val h = visitor.get()
        settle(500)
        // Home opens on item 1, the boutique tab, with the visitor page in the first slot.
        assertEquals(1, pager(h).currentItem)
        assertEquals(MembershipNoLoginFragment::class.java, firstTab(h))
        val fragments = h.supportFragmentManager.fragments
        assertTrue(fragments.any { it is BoutiqueFragment } && fragments.any { it is MeFragment })
        assertTrue(texts(h).containsAll(listOf("会员", "精品", "我的")))

        // LoginActivity stores a paid member's login and finishes: home comes back with the member page
        loginAs(phone, "张三", paid = true)
        visitor.comeBack()
        assertEquals(MembershipFragment::class.java, firstTab(h))
        assertEquals(1, pager(h).currentItem)

        // a member starting home gets the member page at once
        assertEquals(MembershipFragment::class.java, firstTab(home().get()))

        // the first tab's badge counts down once when its page settles, not on each step of a swipe
        val badge = h.findViewById<AlphaTabsIndicator>(R.id.AlphaIndicator).getTabView(0)
        // Starting from 2, selecting page 0 must give 1, and three fake-drag steps of −20 px must
        // leave it at 1.
        badge.showNumber(2)
        pager(h).setCurrentItem(0, false)
        assertEquals(1, badge.badgeNumber)
        assertTrue(pager(h).beginFakeDrag())
        repeat(3) { pager(h).fakeDragBy(-20f) }
        assertEquals(1, badge.badgeNumber)
    }

    @Test
    fun firstTabFollowsLoginState_unpaidKeepsVisitorPage_logoutBringsItBack() {
        loginAs(phone, "张三", paid = false)
        val ctl = home()
        val h = ctl.get()
        assertEquals(MembershipNoLoginFragment::class.java, firstTab(h))

        // an unpaid member logs in (isVip set by LoginActivity): boutique tab, visitor page kept, flag used once
        pager(h).currentItem = 2
        MembershipApplication.isVip = true
        ctl.comeBack()
        assertEquals(MembershipNoLoginFragment::class.java, firstTab(h))
        assertEquals(1, pager(h).currentItem)
        // Home must clear `isVip` after using it, so a later `comeBack` does not jump tabs again.
        assertFalse(MembershipApplication.isVip)

        // registration paid (RegisterResultActivity stores the member and finishes)
        loginAs(phone, "张三", paid = true)
        ctl.comeBack()
        assertEquals(MembershipFragment::class.java, firstTab(h))

        // logout from the Me tab, then back from the login screen without logging in: visitor page
        meView(h, R.id.txtLogout).performClick()
        waitForStart(LoginActivity::class.java)
        ctl.comeBack()
        assertEquals(MembershipNoLoginFragment::class.java, firstTab(h))
        // After logout, `isVerified` must be false as well as the first tab being the visitor
        // page.
        assertFalse(MembershipApplication.isVerified)

        // and a member login swaps it again
        loginAs(phone, "张三", paid = true)
        ctl.comeBack()
        assertEquals(MembershipFragment::class.java, firstTab(h))

        // logout, then at once a login: another member's card, or an unpaid member's visitor page
        for ((other, paid) in listOf("13800000002" to true, "13800000003" to false)) {
            meView(h, R.id.txtLogout).performClick()
            waitForStart(LoginActivity::class.java)
            loginAs(other, "李四", paid)
            MembershipApplication.isVip = true // as LoginActivity sets it
            ctl.comeBack()
            assertEquals(if (paid) MembershipFragment::class.java else MembershipNoLoginFragment::class.java, firstTab(h))
            val page = h.supportFragmentManager.fragments.single { it.javaClass == firstTab(h) }.view!!
            if (paid) assertTrue(texts(page).containsAll(listOf("李四", "138****0002")))
            else assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llLogin).visibility)
        }
    }

    @Test
    fun savedLoginRestoredAtStartOnlyWithItsDataAndRemovedByLogout() {
        // `phoneNum` without a record stored under that phone must not count as a login after
        // restart.
        SpUtils.putString(app, "phoneNum", phone)
        restartApp()
        assertFalse(MembershipApplication.isLoggedIn)
        assertNull(MembershipApplication.registerData)

        MembershipServer.addMember(phone, "张三", true)
        saveLogin("""{"user_name":"张三","user_lv":"03","user_phone":"138****0001"}""")
        restartApp()
        assertTrue(MembershipApplication.isLoggedIn)
        val data = MembershipApplication.registerData!!
        assertEquals("张三", data.user_name)
        assertEquals("03", data.user_lv)
        assertEquals(phone, data.no_desensitized_phone)

        // A home built after the restore must already show the name and the masked phone.
        val h = home().get()
        assertTrue(texts(h).containsAll(listOf("张三", "138****0001")))
        meView(h, R.id.txtLogout).performClick()
        waitForStart(LoginActivity::class.java)
        assertEquals("", SpUtils.getString(app, "phoneNum"))
        assertEquals("", SpUtils.getString(app, phone))
        assertFalse(MembershipApplication.isLoggedIn)
        assertNull(MembershipApplication.registerData)
        // After logout, a fresh `onCreate` must find nothing to restore.
        restartApp()
        assertFalse(MembershipApplication.isLoggedIn)
    }

    @Test
    fun handleBaseData_CL0008LogsOutAndOpensLogin_CL0005Closes_otherCodesOnlyToast() {
        // the server no longer knows the saved login: the order list gets CL0008
        loginAs(phone)
        MembershipServer.reset()
        // The order list's request gets the unknown-user result. The screen must finish, the login
        // in memory and both saved keys must be cleared, and login must open.
        val orders = launch(OrderListActivity::class.java, Intent(app, OrderListActivity::class.java))
        waitForStart(LoginActivity::class.java)
        assertTrue(orders.isFinishing)
        assertEquals("用户信息不存在，请重新登录", ShadowToast.getTextOfLatestToast())
        assertFalse(MembershipApplication.isLoggedIn)
        assertNull(MembershipApplication.registerData)
        assertEquals("", SpUtils.getString(app, "phoneNum"))
        assertEquals("", SpUtils.getString(app, phone))

        loginAs(phone)
        val screen = launch(GuideActivity::class.java, Intent(app, GuideActivity::class.java))
        // Called directly with a hand-built result: CL0004 only shows `result_msg` as a toast,
        // leaving the screen, the login and the preferences as they were.
        screen.handleBaseData(BaseDataInfo().apply { result_code = "CL0004"; result_msg = "请求格式错误" })
        assertEquals("请求格式错误", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(MembershipApplication.isLoggedIn)
        assertEquals(phone, SpUtils.getString(app, "phoneNum"))
        assertNull(shadowOf(app).nextStartedActivity)

        // CL0005 shows its message and finishes the screen, but keeps the login and opens nothing.
        screen.handleBaseData(BaseDataInfo().apply { result_code = "CL0005"; result_msg = "商品不存在或已下架" })
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        assertTrue(MembershipApplication.isLoggedIn)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun mainActivityToolbarMenuAndSnackbar() {
        val main = launch(MainActivity::class.java)
        settle(300)
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(main.supportActionBar != null)
        assertEquals("设置", toolbar.menu.findItem(R.id.action_settings).title.toString())
        // `clickMenuItem` returns true only when the menu item's click was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings))

        main.findViewById<View>(R.id.fab).performClick()
        // The snackbar's text must appear among the activity's texts after the fab click.
        waitFor("snackbar") { texts(main).contains("Replace with your own action") }
    }

    @Test
    fun pushReceiverLogsRegistrationAndMessagesAndATappedNotificationOpensInit() {
        // Each broadcast is limited to the app's package and carries the package name as its
        // category.
        fun push(action: String) = Intent(action).setPackage(app.packageName).addCategory(app.packageName)
        app.sendBroadcast(push("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "rid-7"))
        app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "新品上架"))
        settle(200)
        // A lambda, so each check reads the log again after the latest broadcast.
        val logs = { ShadowLog.getLogsForTag("JPushReceiver").map { it.msg } }
        assertTrue(logs().contains("接收Registration Id : rid-7"))
        assertTrue(logs().contains("接收到的消息 : 新品上架"))
        // Registration ids and custom messages are only logged; nothing opens.
        assertNull(shadowOf(app).nextStartedActivity)

        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
            .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.MESSAGE", "订单已发货"))
        settle(200)
        // Receiving a notification only logs its id, 7. Opening it must start `InitActivity`.
        assertTrue(logs().contains("接收到推送下来的通知的ID7"))
        assertNull(shadowOf(app).nextStartedActivity)
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7))
        waitForStart(InitActivity::class.java)
    }
}
