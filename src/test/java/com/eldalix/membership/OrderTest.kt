/*
 * Drives the order screens through Robolectric as a logged-in member would: confirming an order,
 * checkout and payment, the payment result, the order list, addresses, invoices, a promotion page
 * and the cart. Each test opens screens with open, or with next when the app itself started them,
 * and keeps their controllers in screens so it can pause, stop or restart them and destroy them
 * all afterwards. Views are found by walking only the visible view tree. Lists are found through
 * RecyclerView rows that contain a given text, and controls are tapped with performClick. Because
 * results arrive later, the tests wait on a condition before asserting, and each started screen is
 * opened with the intent the app built for it.
 */
package com.eldalix.membership

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldalix.membership.activity.AddressAddActivity
import com.eldalix.membership.activity.AddressListActivity
import com.eldalix.membership.activity.CheckoutCounterActivity
import com.eldalix.membership.activity.HomeActivity
import com.eldalix.membership.activity.InvoiceListActivity
import com.eldalix.membership.activity.InvoiceManagerActivity
import com.eldalix.membership.activity.NewActionActivity
import com.eldalix.membership.activity.OrderDetailsActivity
import com.eldalix.membership.activity.OrderListActivity
import com.eldalix.membership.activity.PaymentResultActivity
import com.eldalix.membership.activity.RegisterPaymentActivity
import com.eldalix.membership.activity.ShopCartActivity
import com.eldalix.membership.activity.SureOrderActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.OrderIdDataInfo
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.eldalix.membership.server.MembershipServer
import com.smarttop.library.widget.BottomDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Confirm order, checkout, payment result, orders, addresses, invoices, promotion and cart. */
@Config(qualifiers = "h2000dp") // a tall screen: every list row is laid out without scrolling
class OrderTest : AppTest() {
    /**
     * Insertion order is kept, so reversing it in closeScreens destroys the newest screen first,
     * before the screens under it. Every screen goes in here through open, and the tests look up
     * their own controllers here to drive the lifecycle.
     */
    private val screens = LinkedHashMap<Activity, ActivityController<out Activity>>()

    /** Screens left open would keep their EventBus subscriptions into the next test. */
    @After
    fun closeScreens() = screens.values.reversed().forEach { runCatching { it.destroy() } }

    /**
     * setup() takes the activity through create, start and resume, so the screen is laid out and
     * showing when this returns.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        // The controller, not just the activity, is stored below because back() and the address
        // tests need pause, stop, restart and resume on the same instance.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        screens[controller.get()] = controller
        return controller.get()
    }

    /** Opens the screen the app has just started, with the app's intent. */
    private fun <T : Activity> next(cls: Class<T>): T = open(cls, waitForStart(cls))

    /**
     * Walks the view tree depth-first, parent before children, and cuts off any subtree that is
     * not shown. As a result, row, tap-by-text and rows only ever match views a user could see.
     * This is why the class asks for a tall screen.
     */
    private fun all(v: View): List<View> =
        if (!v.isShown) emptyList() else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * Throws if no dialog has been shown yet or the latest one has no window. Callers first wait
     * until a dialog is showing.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * Matches the whole text exactly and clicks the first visible match in tree order. If no view
     * matches, first() throws, which fails the test.
     */
    private fun tap(root: View, text: String) = all(root).first { it is TextView && it.text.toString() == text }.performClick()
    private fun tap(root: View, id: Int) = root.findViewById<View>(id).performClick()
    private fun tap(a: Activity, id: Int) = tap(a.window.decorView, id)
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Is null when no toast has been shown since the last ShadowToast.reset(). Several tests rely
     * on this to tell a new toast from an old one.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The list row (a RecyclerView child) that shows [text]. */
    private fun row(a: Activity, text: String): View = all(a.window.decorView).first { it.parent is RecyclerView && texts(it).contains(text) }
    /**
     * Counts visible views with this id. One such control sits in each row, so this is the number
     * of rows that show it. For example, 0 delete buttons means the only address offers no delete.
     */
    private fun rows(a: Activity, id: Int) = all(a.window.decorView).count { it.id == id }

    /**
     * The isAdd extra opens the form in add mode. Without it, the edit tests show the form filled
     * from an existing entry.
     */
    private fun addAddressIntent() = Intent(app, AddressAddActivity::class.java).putExtra("isAdd", true)

    /** Picks province, city and district in the area picker, each level as the server sends it. */
    private fun pickArea(add: Activity, vararg names: String) {
        // The tap is inside the condition, so it is repeated on every poll until a BottomDialog is
        // the latest dialog and is showing.
        waitFor("provinces") { tap(add, R.id.txtAddressArea); ShadowDialog.getLatestDialog().let { it is BottomDialog && it.isShowing } }
        for (name in names) {
            var list: ListView? = null
            var at = -1
            waitFor("area $name") {
                // Each level replaces the list in the dialog, so the ListView is looked up again
                // for every name rather than kept.
                list = all(dialog()).filterIsInstance<ListView>().firstOrNull()
                // Reads each item through adapter.getView with no recycled view, so items off
                // screen are checked too. The level may not have arrived yet, which gives -1 and
                // another poll.
                at = list?.let { l -> (0 until l.adapter.count).indexOfFirst { (l.adapter.getView(it, null, l) as TextView).text == name } } ?: -1
                at >= 0
            }
            // list and at were set inside the waitFor lambda. Reaching this line means the wait
            // succeeded with at >= 0, so the !! holds.
            list!!.performItemClick(null, at, at.toLong())
        }
        // The field shows the picked names with nothing between them. For three levels, that is
        // province, city and district run together.
        waitFor("area shown") { text(add, R.id.txtAddressArea) == names.joinToString("") }
    }

    /** Fills the address form as a user does (default switch on) and saves it. */
    private fun saveAddress(add: AddressAddActivity, name: String) {
        type(add, R.id.etReceiverName, name)
        type(add, R.id.etPhoneNum, "13900000002")
        pickArea(add, "江苏省", "南京市", "鼓楼区")
        type(add, R.id.etAddressDetail, "中山路1号")
        // A single tap turns the default switch on. This assumes the form starts with it off.
        tap(add, R.id.swDefault)
        tap(add, R.id.btnSubmit)
        // The form finishes itself once the server accepts the address. Finishing is taken as the
        // sign the save went through.
        waitFor("address saved") { add.isFinishing }
    }

    /** The member's seeded cart, loaded. */
    private fun openCart() = open(ShopCartActivity::class.java).also { cart -> waitFor("cart") { texts(cart).contains("科克兰 混合坚果") } }

    /** The intent that the cart's "settle" (10025) starts SureOrderActivity with. */
    private fun cartOrder(): Intent {
        // The submit button on a freshly loaded cart, with every line selected, makes the app
        // start the confirm-order screen. Its intent is returned.
        tap(openCart(), R.id.btnSubmit)
        return waitForStart(SureOrderActivity::class.java)
    }

    /** An unpaid order made through the app: a default address, the cart, confirm order (10023). */
    private fun placeOrder(): OrderIdDataInfo {
        // Saving a default address first means the confirm screen already has an address, so
        // submitting goes straight to checkout.
        saveAddress(open(AddressAddActivity::class.java, addAddressIntent()), "李四")
        tap(open(SureOrderActivity::class.java, cartOrder()), R.id.btnSubmitOrder)
        return waitForStart(CheckoutCounterActivity::class.java).getSerializableExtra("order") as OrderIdDataInfo
    }

    @Test
    fun confirmOrderPicksAddressAndInvoiceThenSubmits() {
        // Before an address is chosen, the summary shows the full cart amount with nothing added,
        // and submitting is refused with a toast.
        loginAs()
        val sure = open(SureOrderActivity::class.java, cartOrder())
        assertTrue(texts(sure).containsAll(listOf("请选择配送地址", "不开发票", "¥ 437.70", "+ ¥ 0", "实付金额: ¥ 437.70")))
        tap(sure, R.id.btnSubmitOrder)
        assertEquals("请选择配送地址", toast())

        tap(sure, R.id.txtPleaseAddress)
        // Tapping the address prompt starts the address list. next opens it with that exact
        // intent, so a choice there comes back to sure.
        val addresses = next(AddressListActivity::class.java)
        tap(addresses.window.decorView, "新增地址")
        saveAddress(next(AddressAddActivity::class.java), "李四")
        waitFor("new address") { texts(addresses).contains("李四") }
        // Tapping a row's content area picks that address. The list finishes and the confirm
        // screen shows the name and phone, then the area and detail.
        tap(row(addresses, "李四"), R.id.content)
        assertTrue(addresses.isFinishing)
        assertEquals("李四  13900000002", text(sure, R.id.txtName))
        assertEquals("江苏省      南京市鼓楼区中山路1号", text(sure, R.id.txtAddress))

        tap(sure, R.id.llInvoice)
        val invoices = next(InvoiceListActivity::class.java)
        tap(invoices.window.decorView, "增加发票")
        // Submitting the invoice form unchanged saves it with the prefilled name, which then
        // appears as the title of the new row.
        tap(next(InvoiceManagerActivity::class.java), R.id.btnSubmit)
        waitFor("new invoice") { texts(invoices).contains("发票抬头  张三") }
        tap(row(invoices, "发票抬头  张三"), R.id.content)
        assertTrue(invoices.isFinishing)
        assertEquals("纸质普通发票(个人商品明细)", text(sure, R.id.txtInvoice))

        tap(sure, R.id.btnSubmitOrder)
        // With an address and an invoice chosen, submitting starts checkout with the created order
        // as a Serializable extra.
        val order = waitForStart(CheckoutCounterActivity::class.java).getSerializableExtra("order") as OrderIdDataInfo
        assertEquals("437.70", order.orderAmt)
        // The order date comes as 14 digits in a row, and the checkout screen formats it.
        assertTrue(order.order_date.matches(Regex("\\d{14}")))
    }

    @Test
    fun checkoutPaysByAlipayOrWechatAndChecksThePayment() {
        loginAs()
        val order = placeOrder()
        // an order date in another form is shown as it came
        val otherDate = MembershipApplication.gson.fromJson(MembershipApplication.gson.toJson(order), OrderIdDataInfo::class.java).apply { order_date = "2026/12/13 10:00" }
        val shown = open(CheckoutCounterActivity::class.java, Intent(app, CheckoutCounterActivity::class.java).putExtra("order", otherDate))
        assertTrue(texts(shown).contains("下单时间：2026/12/13 10:00"))
        val checkout = open(CheckoutCounterActivity::class.java, Intent(app, CheckoutCounterActivity::class.java).putExtra("order", order))
        assertTrue(texts(checkout).containsAll(listOf("订单号L：${order.order_id}", "¥437.70")))
        // Clearing toasts here makes toast() != null below mean that the Alipay attempt itself
        // produced a toast.
        ShadowToast.reset()
        tap(checkout, R.id.btNext) // Alipay is chosen first; with no Alipay here the SDK answers unpaid
        waitFor("Alipay answer", 30000) { toast() != null }

        tap(checkout, R.id.rbWxPay)
        // The two payment options are exclusive: choosing WeChat unchecks Alipay.
        assertFalse(checkout.findViewById<CompoundButton>(R.id.rbAliPay).isChecked)
        tap(checkout, R.id.btNext)
        waitFor("WeChat called") { toast() == "正常调起支付" }
        // Pausing and then resuming again is how the screen learns the user has returned. Each
        // return makes it check the payment.
        val back = { screens[checkout]!!.pause().stop().restart().resume() } // the user comes back from WeChat
        back()
        // The first check comes before the server marks the order paid, so the screen reports it
        // as not yet paid and stays open.
        waitFor("unpaid") { toast() == "支付尚未完成，请稍后查询" }
        assertTrue(MembershipServer.markPaid(order.order_id))
        back()
        // After markPaid, the next return opens the result screen with the order id and finishes
        // checkout.
        assertEquals(order.order_id, waitForStart(PaymentResultActivity::class.java).getStringExtra("order"))
        assertTrue(checkout.isFinishing)
    }

    @Test
    fun paymentResultShowsTheOrderAndGoesHome() {
        loginAs()
        val id = placeOrder().order_id
        val result = open(PaymentResultActivity::class.java, Intent(app, PaymentResultActivity::class.java).putExtra("order", id))
        // Checking the order opens its details, loaded by the id passed in.
        tap(result, R.id.llCheckOrder)
        val details = next(OrderDetailsActivity::class.java)
        waitFor("order details") { texts(details).contains("订单编号 : $id") }
        tap(result, R.id.btnGoHome)
        // Going home starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP set, so the screens above
        // home are cleared.
        assertTrue(waitForStart(HomeActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(result.isFinishing)
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: the last rows show only when scrolled to
    fun orderListPagesTenAtATimeAndOpensOrderDetails() {
        val member = loginAs()
        val order = placeOrder()
        // ten newer orders of one roll of paper each: the order above is the 11th, on the second page
        val user = ApiHelper.encryptUserInfo(mapOf("user_phone" to member.no_desensitized_phone, "user_name" to member.user_name))
        // The first address returned for the member is the default saved by placeOrder. Every
        // extra order uses it.
        val addressId = (post("10016", mapOf("customer_info" to user))["address_detail"] as List<Map<String, String>>)[0]["addressId"]!!
        for (i in 1..10) {
            post("10025", mapOf("client_order_id" to "$i", "customer_info" to user, "goods_info" to
                    ApiHelper.encryptJson("""[{"goodsId":"10007","detailId":"100071","detailName":"","goodsName":"","num":"1"}]""")))
            // Both calls share a client_order_id per round. There are ten rounds, so with
            // placeOrder's order there are 11 orders in total.
            post("10023", mapOf("client_order_id" to "$i", "customer_info" to user, "address_id" to addressId, "invoiceId" to ""))
        }
        val list = open(OrderListActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The list loads ten orders per page, so the first page holds exactly 10 of the 11.
        waitFor("first page") { recycler.adapter!!.itemCount == 10 }
        // the user scrolls up to the top, then down to the last row
        val last = { recycler.scrollBy(0, -100000); recycler.scrollBy(0, 100000) }
        // the second page fails while the server is down, and is asked for again on the next scroll
        serverDown { waitFor("failed page") { last(); toast() == "客户端错误!" } }
        // A failed page adds nothing, so the list still holds its first ten rows.
        assertEquals(10, recycler.adapter!!.itemCount)
        waitFor("second page") { last(); recycler.adapter!!.itemCount == 11 }
        // Index 10 is the 11th and last row. Reaching it again asks for a third page, and the
        // server has none.
        waitFor("no third page") { recycler.scrollToPosition(10); toast() == "暂无更多订单" }
        assertEquals(11, recycler.adapter!!.itemCount)
        // Only the order from placeOrder has the cart's goods. The ten extra orders each hold one
        // item of goods 10007, so this row is that order.
        assertTrue(texts(row(list, "科克兰 混合坚果")).containsAll(listOf("未支付", order.order_date, "x2")))
        tap(row(list, "科克兰 混合坚果"), R.id.llOrder)
        val details = next(OrderDetailsActivity::class.java)
        waitFor("order details") { texts(details).contains("订单编号 : ${order.order_id}") }
        assertTrue(texts(details).containsAll(listOf("订单状态：未支付", "支付方式：无", "配送状态 : 未出库", "李四  13900000002")))
        ShadowToast.reset()
        // The order is unpaid and not shipped, so tapping the express number neither toasts nor
        // puts anything on the clipboard.
        tap(details, R.id.txtExpressNum) // not shipped: no express number to copy
        assertNull(toast())
        assertFalse((app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).hasPrimaryClip())
    }

    @Test
    fun addressesAreAddedEditedAndDeleted() {
        loginAs()
        val list = open(AddressListActivity::class.java)
        tap(list.window.decorView, "新增地址")
        saveAddress(next(AddressAddActivity::class.java), "李四")
        assertEquals("地址添加成功", toast())
        // In the list, area and detail are shown with spaces between them. The edit form below
        // shows the area run together.
        waitFor("address listed") { texts(list).contains("江苏省 南京市 鼓楼区 中山路1号") }
        assertTrue(texts(list).contains("默认"))

        // Modify opens the form filled from the row. Only the name changes, so the area and detail
        // must survive the save.
        tap(row(list, "李四"), R.id.txtModify)
        val edit = next(AddressAddActivity::class.java)
        assertEquals("江苏省南京市鼓楼区", text(edit, R.id.txtAddressArea))
        assertEquals("中山路1号", text(edit, R.id.etAddressDetail))
        type(edit, R.id.etReceiverName, "王五")
        tap(edit, R.id.btnSubmit)
        waitFor("address edited") { texts(list).contains("王五") }
        assertEquals("地址修改成功", toast())
        assertTrue(texts(list).contains("江苏省 南京市 鼓楼区 中山路1号"))

        // This was the only address, yet it has a delete control: it was saved from the list
        // rather than seeded, unlike the one in the next test.
        tap(row(list, "王五"), R.id.txtDelete)
        waitFor("address deleted") { !texts(list).contains("王五") }
    }

    @Test
    fun addressPickerKeepsTheUsersChoiceThroughAddsAndDeletes() {
        val member = loginAs()
        val user = ApiHelper.encryptUserInfo(mapOf("user_phone" to member.no_desensitized_phone, "user_name" to member.user_name))
        // Seeds a single default address straight on the server, before the confirm screen opens
        // and picks it up.
        post("10014", mapOf("customer_info" to user, "contactor" to "张三", "contactor_phone" to "13900000001", "province" to "320000",
                "city" to "320100", "area" to "320106", "province_name" to "江苏省", "city_name" to "南京市", "area_name" to "鼓楼区",
                "address" to "中山路2号", "default_address" to "1"))
        val sure = open(SureOrderActivity::class.java, cartOrder())
        assertEquals("张三  13900000001", text(sure, R.id.txtName))

        // the only address has no delete; the add screen opens over the list, which stays open
        tap(sure, R.id.llAddress)
        val list = next(AddressListActivity::class.java)
        waitFor("address") { texts(list).contains("张三") }
        assertEquals(0, rows(list, R.id.txtDelete))
        for (name in listOf("王五", "赵六")) {
            tap(list.window.decorView, "新增地址")
            // The list is paused and stopped while the add form covers it, as on a device. It must
            // not finish, because it has to show the new entries when resumed.
            screens[list]!!.pause().stop()
            assertFalse(list.isFinishing)
            saveAddress(next(AddressAddActivity::class.java), name)
            screens[list]!!.restart().resume()
            waitFor("$name listed") { texts(list).contains(name) }
        }
        // With three addresses, every row offers delete, including the seeded one.
        assertEquals(3, rows(list, R.id.txtDelete))

        // deleting an address that is not the chosen one keeps the choice
        tap(row(list, "王五"), R.id.txtDelete)
        waitFor("deleted") { !texts(list).contains("王五") }
        // Backing out without tapping a row leaves the confirm screen's address as it was, even
        // though another address was deleted.
        list.onBackPressed()
        screens[list]!!.pause().stop()
        assertEquals("张三  13900000001", text(sure, R.id.txtName))

        // after an add, the address the user taps is the one taken
        tap(sure, R.id.llAddress)
        val again = next(AddressListActivity::class.java)
        tap(again.window.decorView, "新增地址")
        saveAddress(next(AddressAddActivity::class.java), "钱七")
        waitFor("钱七 listed") { texts(again).contains("钱七") }
        tap(row(again, "赵六"), R.id.content)
        screens[again]!!.pause().stop()
        // The tapped row wins over the address just added, and over the default.
        assertEquals("赵六  13900000002", text(sure, R.id.txtName))
    }

    @Test
    fun invoicesAreAddedEditedAndDeleted() {
        loginAs()
        val list = open(InvoiceListActivity::class.java)
        tap(list.window.decorView, "增加发票")
        val personal = next(InvoiceManagerActivity::class.java)
        // A new personal invoice comes with the title already filled in.
        assertEquals("张三", text(personal, R.id.etInvoiceName))
        tap(personal, R.id.swInvoiceDefault)
        tap(personal, R.id.btnSubmit)
        waitFor("personal saved") { personal.isFinishing }

        tap(list.window.decorView, "增加发票")
        val company = next(InvoiceManagerActivity::class.java)
        // Switching to company shows the tax number and phone fields, which are then filled in.
        tap(company, R.id.btnCompany)
        type(company, R.id.etInvoiceName, "某某科技有限公司")
        type(company, R.id.etInvoiceTaxNum, "91320100MA1XYZ0001")
        type(company, R.id.etInvoiceMobile, "13900000003")
        tap(company, R.id.btnSubmit)
        waitFor("both listed") { texts(list).containsAll(listOf("发票抬头  张三", "发票抬头  某某科技有限公司")) }
        // Two invoices means two content rows. Only the personal one was marked default.
        assertEquals(2, rows(list, R.id.content))
        assertTrue(texts(list).containsAll(listOf("默认", "税号:91320100MA1XYZ0001")))

        tap(row(list, "发票抬头  某某科技有限公司"), R.id.txtModify)
        val edit = next(InvoiceManagerActivity::class.java)
        // On edit, the type of an existing invoice is fixed: the personal button is disabled for a
        // company invoice.
        assertFalse(edit.findViewById<View>(R.id.btnPersonal).isEnabled)
        type(edit, R.id.etInvoiceName, "某某数据有限公司")
        tap(edit, R.id.btnSubmit)
        waitFor("invoice edited") { texts(list).contains("发票抬头  某某数据有限公司") }
        assertTrue(texts(list).contains("税号:91320100MA1XYZ0001"))

        // deleted on its edit screen, or from the list
        tap(row(list, "发票抬头  某某数据有限公司"), R.id.txtModify)
        // The edit screen's top-right action deletes the invoice, and the list refreshes without
        // it.
        tap(next(InvoiceManagerActivity::class.java), R.id.TxtRight)
        waitFor("invoice deleted on its edit screen") { !texts(list).contains("发票抬头  某某数据有限公司") }
        assertEquals(1, rows(list, R.id.content))
        tap(row(list, "发票抬头  张三"), R.id.txtDelete)
        waitFor("invoice deleted") { !texts(list).contains("发票抬头  张三") }
    }

    @Test
    fun promotionShowsGoodsAndRulesAndOrdersTwoGoods() {
        loginAs()
        // The activity id in the extra picks the promotion. It reappears in the rules page address
        // and in the order info.
        val page = open(NewActionActivity::class.java, Intent(app, NewActionActivity::class.java).putExtra("activeId", "A2001"))
        waitFor("activity goods") { texts(page).containsAll(listOf("乐扣乐扣 玻璃保鲜盒", "乐扣乐扣 保温杯", "¥79.00", "¥129.00")) }
        tap(page, R.id.txtRules)
        val rules = ShadowDialog.getLatestDialog()
        assertTrue(rules.isShowing)
        val web = all(rules.window!!.decorView).filterIsInstance<WebView>().first()
        assertEquals("https://shop.example/active/rule/A2001", shadowOf(web).lastLoadedUrl)
        // The rules dialog closes on its confirm button.
        tap(rules.window!!.decorView, R.id.btKnow)
        assertFalse(rules.isShowing)

        for ((goods, spec) in listOf("乐扣乐扣 玻璃保鲜盒" to "绿色", "乐扣乐扣 保温杯" to "白色")) {
            // The selector on each goods row opens a specification dialog. The chosen spec is
            // written back into that row.
            tap(row(page, goods), R.id.ivItemSelector)
            waitFor("specifications of $goods") { ShadowDialog.getLatestDialog().isShowing && texts(dialog()).contains(spec) }
            tap(dialog(), spec)
            assertEquals(spec, (row(page, goods).findViewById<TextView>(R.id.txtBrandType)).text.toString())
        }
        tap(page, R.id.btBuy)
        val info = waitForStart(SureOrderActivity::class.java).getSerializableExtra("orderInfo") as OrderSubmitDataInfo
        assertEquals("A2001", info.activeId)
        assertEquals(listOf("绿色" to "79.00", "白色" to "99.00"), info.goods_info.map { it.detailName to it.goodsAmt })
        // The order total is the sum of the two chosen lines: 79.00 + 99.00 = 178.00.
        assertEquals("178.00", info.orderAmt)
    }

    @Test
    fun cartChangesQuantitySelectionAndLinesThenSubmits() {
        loginAs()
        val cart = openCart()
        assertEquals("¥437.70", text(cart, R.id.txtAmt))
        // Adding one more cashews raises the total from 437.70 to 536.70, so one more costs 99.00.
        tap(row(cart, "科克兰 烘焙腰果"), R.id.ibAdd)
        waitFor("quantity 2") { text(cart, R.id.txtAmt) == "¥536.70" }
        assertEquals("2", row(cart, "科克兰 烘焙腰果").findViewById<TextView>(R.id.txtQuantity).text.toString())
        tap(row(cart, "维达 抽纸"), R.id.ivSelectGoods)
        // Unselecting the tissue line drops the total to 476.80, so that line counted 59.90.
        waitFor("line unselected") { text(cart, R.id.txtAmt) == "¥476.80" }
        tap(row(cart, "乐扣乐扣 玻璃保鲜盒"), R.id.txtDelete)
        waitFor("line deleted") { !texts(cart).contains("乐扣乐扣 玻璃保鲜盒") }
        // Deleting the storage box line drops the total to 377.80, taking off 99.00.
        assertEquals("¥377.80", text(cart, R.id.txtAmt))

        tap(cart, R.id.btnSubmit)
        val info = waitForStart(SureOrderActivity::class.java).getSerializableExtra("orderInfo") as OrderSubmitDataInfo
        // Only selected, purchasable lines reach the order. After the changes above, two remain,
        // each of quantity 2.
        assertEquals(listOf("10001" to "2", "10014" to "2"), info.goods_info.map { it.goodsId to it.num })
        assertEquals("377.80", info.orderAmt)
    }

    @Test
    fun cartTotalCountsSelectedPurchasableLinesOnly_settleRefusedWithNoneSelectedOrUnpaid() {
        loginAs()
        val cart = openCart()
        // every line starts selected; the juice is not for sale, so it is shown but not counted
        assertTrue(texts(cart).contains("商品暂不可售"))
        assertEquals("¥437.70", text(cart, R.id.txtAmt))
        // The brand header toggles every line of that brand. Unselecting it takes off 278.80,
        // leaving 158.90.
        tap(row(cart, "科克兰"), R.id.ivSelectAll) // brand header: both of its lines
        waitFor("brand unselected") { text(cart, R.id.txtAmt) == "¥158.90" }
        // The check-all control toggles: the first tap selects every line again, and the second
        // clears them all to 0.00.
        tap(cart, R.id.ivCheckAll)
        waitFor("all selected") { text(cart, R.id.txtAmt) == "¥437.70" }
        tap(cart, R.id.ivCheckAll)
        waitFor("none selected") { text(cart, R.id.txtAmt) == "¥0.00" }
        tap(cart, R.id.btnSubmit)
        assertEquals("请选择商品", toast())
        // Even after waiting, nothing was started: with no line selected, settling stops at the
        // toast.
        settle(500)
        assertNull(shadowOf(app).nextStartedActivity)

        // an unpaid member (CL0018): "去开通" opens the membership payment, "取消" closes
        loginAs("13800000009", "赵六", paid = false)
        for ((button, opensPayment) in listOf(R.id.btnLeft to false, R.id.btnRight to true)) {
            tap(openCart(), R.id.btnSubmit)
            waitFor("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals("去开通", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnRight).text.toString())
            tap(dialog(), button)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            // nextStartedActivity consumes what it returns. Each round therefore sees only the
            // start caused by its own button: none for cancel, RegisterPaymentActivity for the
            // other.
            assertEquals(opensPayment, shadowOf(app).nextStartedActivity?.component?.className == RegisterPaymentActivity::class.java.name)
        }
    }

    @Test
    fun zeroOrderAmountHidesTheInvoiceRow() {
        loginAs()
        // The intent is reused below. Copying it with a changed amount keeps every other extra the
        // cart set.
        val intent = cartOrder()
        val info = intent.getSerializableExtra("orderInfo") as OrderSubmitDataInfo
        assertTrue(open(SureOrderActivity::class.java, intent).findViewById<View>(R.id.llInvoice).isShown)
        // An order amount of exactly "0" hides the invoice row. The paid amount shows 0 with no
        // decimals.
        info.orderAmt = "0"
        val free = open(SureOrderActivity::class.java, Intent(intent).putExtra("orderInfo", info))
        assertFalse(free.findViewById<View>(R.id.llInvoice).isShown)
        assertTrue(texts(free).contains("实付金额: ¥ 0"))
    }

    @Test
    fun addressAndInvoiceFormsRefuseAnEmptyField() {
        loginAs()
        val add = open(AddressAddActivity::class.java, addAddressIntent())
        type(add, R.id.etReceiverName, "李四")
        type(add, R.id.etPhoneNum, "13900000002")
        type(add, R.id.etAddressDetail, "中山路1号")
        // Every other field is filled, so the toast names the missing area.
        tap(add, R.id.btnSubmit) // no area picked
        assertEquals("请选择所在地区", toast())

        val invoice = open(InvoiceManagerActivity::class.java, Intent(app, InvoiceManagerActivity::class.java).putExtra("isAdd", true))
        tap(invoice, R.id.btnCompany)
        type(invoice, R.id.etInvoiceName, "某某科技有限公司")
        type(invoice, R.id.etInvoiceMobile, "13900000003")
        tap(invoice, R.id.btnSubmit) // no tax number
        assertEquals("请输入公司税号", toast())
        // The same toast still shows after waiting, so no later save message replaced it. Neither
        // form finishes when a field is missing.
        settle(500)
        assertEquals("请输入公司税号", toast())
        assertFalse(add.isFinishing || invoice.isFinishing)
    }
}
