/*
 * Drives the home tabs, goods page, brand hall, search, goods list and web screens under
 * Robolectric, and checks what each screen shows and which activity and extras a tap starts. The
 * helpers at the top do the repeated lookups: `page` finds a fragment's view, `at` finds a view,
 * `tap` clicks and fails if the click did nothing, `row` waits for a recycler row, `goods` opens a
 * loaded goods page, `decode` reads a barcode image with ZXing, and `dialogButton` waits for the
 * latest dialog. Each test launches a screen and waits on a condition tied to the data it expects.
 * It then taps and asserts on the intent that `waitForStart` returns. Tests call `loginAs` between
 * steps and then launch the screen again, so each screen is read in the state set just before it.
 */
package com.eldalix.membership

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eldalix.membership.activity.AddressListActivity
import com.eldalix.membership.activity.BrandGoodsListActivity
import com.eldalix.membership.activity.BrandStationActivity
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.activity.GoodsListActivity
import com.eldalix.membership.activity.HomeActivity
import com.eldalix.membership.activity.InvoiceListActivity
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.activity.NewActionActivity
import com.eldalix.membership.activity.OrderListActivity
import com.eldalix.membership.activity.RegisterMemberNoticeActivity
import com.eldalix.membership.activity.RegisterPaymentActivity
import com.eldalix.membership.activity.SearchActivity
import com.eldalix.membership.activity.SureOrderActivity
import com.eldalix.membership.activity.WebActivity
import com.eldalix.membership.adapter.SearchContentGoodsAdapter
import com.eldalix.membership.boutique.BoutiqueFragment
import com.eldalix.membership.boutique.GoodsDetailFragment
import com.eldalix.membership.boutique.GoodsFragment
import com.eldalix.membership.boutique.MeFragment
import com.eldalix.membership.boutique.MembershipFragment
import com.eldalix.membership.boutique.MembershipNoLoginFragment
import com.eldalix.membership.boutique.SpikeFragment
import com.eldalix.membership.jsbridge.GoodsJsBridge
import com.eldalix.membership.jsbridge.RegisterJsBridge
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.example.mylibrary.util.SpUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home tabs' pages and the shop screens, then their rules. */
class ShopTest : AppTest() {

    /**
     * Takes the first attached fragment of type F from the activity's support fragment manager and
     * returns its root view. It throws `NoSuchElementException` when no such fragment is attached,
     * and fails on `!!` when the fragment has no view yet. F is reified so that `filterIsInstance`
     * can filter by it at run time.
     */
    private inline fun <reified F : Fragment> FragmentActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<F>().first().view!!

    /**
     * T is inferred at each call site: `at<TextView>(id)` picks the type explicitly, and
     * `tap(page.at(id))` infers View from `tap`'s parameter.
     */
    private fun <T : View> View.at(id: Int): T = findViewById(id)

    /**
     * `performClick` returns false when the view has no click listener, so `check` turns a tap
     * that would silently do nothing into an `IllegalStateException` with this message.
     */
    private fun tap(view: View) = check(view.performClick()) { "nothing happens on a tap" }

    /**
     * Rows exist only once adapter data has arrived and a layout pass has run, so this waits for
     * more than i attached children before calling `getChildAt`. `getChildAt` indexes attached
     * child views, which match adapter positions only while the list is not scrolled.
     */
    private fun RecyclerView.row(i: Int): View {
        waitFor("row $i") { childCount > i }
        return getChildAt(i)
    }

    /**
     * Opens the goods screen for the given id, with any extras the caller's lambda adds (for
     * example `activeId` or `isShowBtn`). It returns only after the detail fragment's name text is
     * non-empty, so callers get a filled page before tapping the buy button.
     */
    private fun goods(id: String, extras: Intent.() -> Unit = {}): GoodsActivity {
        val goods = launch(GoodsActivity::class.java, Intent(app, GoodsActivity::class.java).putExtra("goodsId", id).apply(extras))
        val name = goods.page<GoodsFragment>().at<TextView>(R.id.txtGoodsName)
        waitFor("goods detail") { name.text.isNotEmpty() }
        return goods
    }

    /**
     * Copies the bitmap's ARGB pixels (stride = width) into an array, binarizes them and lets
     * `MultiFormatReader` look for any supported barcode with `TRY_HARDER`. `decode` throws
     * `NotFoundException` when no code is found, and the cast throws when the ImageView does not
     * hold a `BitmapDrawable`.
     */
    private fun decode(image: ImageView): String {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    /**
     * Waits until the latest dialog is showing, then looks up the button inside that dialog. A
     * dialog from an earlier step that is still showing would satisfy the same wait.
     */
    private fun dialogButton(id: Int): Button {
        waitFor("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById(id)
    }

    /**
     * Expects the pager on page 1, six brand rows and two spike rows, then waits 300 ms so the
     * new-goods list and its prices render before the texts are read. A brand tap must open the
     * web screen at the brand's url. A new-goods row must open goods 10005. A spike row must pass
     * both `goodsId` and `activeId`.
     */
    @Test
    fun boutiqueTabShowsTheServersBrandsNewGoodsAndSpikeGoods() {
        val home = launch(HomeActivity::class.java)
        assertEquals(1, home.findViewById<ViewPager>(R.id.HomeViewPager).currentItem)
        val boutique = home.supportFragmentManager.fragments.filterIsInstance<BoutiqueFragment>().first()
        val page = boutique.view!!
        val brands = page.at<RecyclerView>(R.id.recyclerViewBrand)
        // The spike list sits in a child fragment of `BoutiqueFragment`, so it is found through
        // that fragment's `childFragmentManager`, not the activity's manager.
        val spikes = boutique.childFragmentManager.fragments.filterIsInstance<SpikeFragment>().first().view!!.at<RecyclerView>(R.id.mRecyclerView)
        // Both counts are required in one condition, so neither list is read before both have been
        // filled.
        waitFor("boutique data") { brands.adapter!!.itemCount == 6 && spikes.adapter!!.itemCount == 2 }
        settle(300)
        // newest goods of the first species first; spike goods at their spike price
        assertTrue(texts(page).toString(), texts(page).containsAll(listOf("农夫山泉 NFC橙汁", "¥ 69.00", "科克兰 混合坚果", "¥ 59.90")))

        tap(brands.row(0).at(R.id.ivImg))
        assertEquals("https://shop.example/brand/101", waitForStart(WebActivity::class.java).getStringExtra("url"))
        tap(page.at<RecyclerView>(R.id.rlNewProducts).row(0).at(R.id.llGoods))
        assertEquals("10005", waitForStart(GoodsActivity::class.java).getStringExtra("goodsId"))
        tap(spikes.row(0).at(R.id.llGoods))
        val spike = waitForStart(GoodsActivity::class.java)
        assertEquals("10001", spike.getStringExtra("goodsId"))
        assertEquals("S3001", spike.getStringExtra("activeId"))

        // home made again by the system (a configuration change, a restored process) gets its spike page back
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup().recreate().get()
        val restored = again.supportFragmentManager.fragments.filterIsInstance<BoutiqueFragment>().first()
        assertTrue(restored.childFragmentManager.fragments.any { it is SpikeFragment })
    }

    /**
     * The same `MembershipNoLoginFragment` serves a visitor and a member who has not paid; only
     * the visibility of `llNoLogin` and `llLogin` differs. Home is launched again after `loginAs`,
     * and the second instance must show `llLogin` and lead from `btPay` to payment.
     */
    @Test
    fun visitorMembershipTabOffersLoginRegisterAndPayment() {
        var page = launch(HomeActivity::class.java).page<MembershipNoLoginFragment>()
        assertEquals(View.VISIBLE, page.at<View>(R.id.llNoLogin).visibility)
        assertEquals(View.GONE, page.at<View>(R.id.llLogin).visibility)
        tap(page.at(R.id.btLogin))
        waitForStart(LoginActivity::class.java)
        tap(page.at(R.id.btNowRegister))
        waitForStart(RegisterMemberNoticeActivity::class.java)

        loginAs(paid = false)
        page = launch(HomeActivity::class.java).page<MembershipNoLoginFragment>()
        assertEquals(View.GONE, page.at<View>(R.id.llNoLogin).visibility)
        assertEquals(View.VISIBLE, page.at<View>(R.id.llLogin).visibility)
        tap(page.at(R.id.btPay))
        waitForStart(RegisterPaymentActivity::class.java)
    }

    /**
     * The card must show the phone masked as 138****0001, while both code images decode to the
     * full 13800000001. The benefits link appends the full number to the url path.
     */
    @Test
    fun memberCardShowsNamePhoneAndCodesOfThePhoneNumber() {
        loginAs("13800000001", "张三")
        val page = launch(HomeActivity::class.java).page<MembershipFragment>()
        val bar = page.at<ImageView>(R.id.ivBarCode)
        val qr = page.at<ImageView>(R.id.ivQRCode)
        // Both ImageViews must hold `BitmapDrawable`s before `decode` runs, because `decode` casts
        // the drawable.
        waitFor("codes") { bar.drawable is BitmapDrawable && qr.drawable is BitmapDrawable }
        assertTrue(texts(page).containsAll(listOf("张三", "138****0001")))
        assertEquals("13800000001", decode(bar))
        assertEquals("13800000001", decode(qr))
        tap(page.at(R.id.txtMemberBenefits))
        assertEquals("https://members.shop.example/nacos-order-front/user/13800000001",
            waitForStart(WebActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun meTabHeaderAndEntriesFollowTheLoginState() {
        // Clicks the indicator child at index 2 to open the third tab, requires the pager to
        // follow to item 2, and returns the Me page's root view.
        fun meTab(home: HomeActivity): View {
            tap(home.findViewById<ViewGroup>(R.id.AlphaIndicator).getChildAt(2))
            settle(200)
            assertEquals(2, home.findViewById<ViewPager>(R.id.HomeViewPager).currentItem)
            return home.page<MeFragment>()
        }
        // visitor: login and register in the header, login before the member entries, policy links
        var me = meTab(launch(HomeActivity::class.java))
        assertEquals("请登录", me.at<TextView>(R.id.txtUserName).text.toString())
        assertEquals("注册", me.at<TextView>(R.id.txtPhoneNum).text.toString())
        assertEquals(View.INVISIBLE, me.at<View>(R.id.txtLogout).visibility)
        tap(me.at(R.id.llOrder))
        waitForStart(LoginActivity::class.java)
        tap(me.at(R.id.txtPhoneNum))
        waitForStart(RegisterMemberNoticeActivity::class.java)
        // Each entry opens the web screen at the same base url followed by its own path; for
        // example, `llPrivacy` gives .../nacos-order-front/privacy_policy. A visitor can reach all
        // three.
        for ((id, path) in listOf(R.id.llRefund to "return_policy", R.id.llPrivacy to "privacy_policy", R.id.llMember to "instruction")) {
            tap(me.at(id))
            assertEquals("https://members.example/nacos-order-front/$path", waitForStart(WebActivity::class.java).getStringExtra("url"))
        }

        // a member who has not paid is offered the payment
        loginAs("13800000002", "李四", paid = false)
        me = meTab(launch(HomeActivity::class.java))
        tap(me.at(R.id.llInvoice))
        // In this dialog `btnRight` leads to payment; in the goods test's visitor dialog,
        // `btnLeft` leads to login.
        tap(dialogButton(R.id.btnRight))
        waitForStart(RegisterPaymentActivity::class.java)

        // a paid member: header, the three lists, logout
        loginAs("13800000003", "王五")
        // The controller is kept so that the same home instance can be paused, stopped, restarted
        // and resumed after the logout below.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        me = meTab(controller.get())
        assertEquals("王五", me.at<TextView>(R.id.txtUserName).text.toString())
        assertEquals("138****0003", me.at<TextView>(R.id.txtPhoneNum).text.toString())
        assertEquals(View.VISIBLE, me.at<View>(R.id.ivLv).visibility)
        tap(me.at(R.id.llOrder))
        waitForStart(OrderListActivity::class.java)
        tap(me.at(R.id.llAddressManager))
        waitForStart(AddressListActivity::class.java)
        tap(me.at(R.id.llInvoice))
        waitForStart(InvoiceListActivity::class.java)
        // Logout must clear the in-memory login flag and both saved entries: `phoneNum`, and the
        // record stored under the phone number as its key.
        tap(me.at(R.id.txtLogout))
        waitForStart(LoginActivity::class.java)
        assertFalse(MembershipApplication.isLoggedIn)
        assertEquals("", SpUtils.getString(app, "phoneNum"))
        assertEquals("", SpUtils.getString(app, "13800000003"))
        // back from the login screen without logging in
        controller.pause().stop().restart().resume()
        settle(300)
        me = controller.get().page<MeFragment>()
        assertEquals("请登录", me.at<TextView>(R.id.txtUserName).text.toString())
        assertEquals(View.INVISIBLE, me.at<View>(R.id.txtLogout).visibility)
    }

    @Test
    fun goodsPageShowsTheDetailAndBuysForMembersOnly() {
        var goods = goods("10001")
        val page = goods.page<GoodsFragment>()
        assertEquals("科克兰 混合坚果", page.at<TextView>(R.id.txtGoodsName).text.toString())
        assertTrue(texts(page).containsAll(listOf("¥ 89.90", "¥ 109.00", "精选腰果、杏仁、夏威夷果等多种坚果")))
        val banner = page.at<ViewGroup>(R.id.goodsBanner)
        // The banner keeps its ViewPager as a direct child, so the pager is found among the
        // banner's children. Goods 10001 must give two pages.
        val bannerPager = (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<ViewPager>().first()
        assertEquals(2, bannerPager.adapter!!.count)
        // the detail tab shows the goods' web page
        tap(goods.findViewById<ViewGroup>(R.id.AlphaIndicator).getChildAt(1))
        assertEquals(1, goods.findViewById<ViewPager>(R.id.GoodsViewPager).currentItem)
        val web = goods.page<GoodsDetailFragment>().at<BridgeWebView>(R.id.bwGoodsDetail).view as android.webkit.WebView
        // The WebView's shadow records the last url loaded, which must end with the goods id.
        assertEquals("https://shop.example/nacos-order-front/goodsInfo/10001", shadowOf(web).lastLoadedUrl)

        // a visitor is asked to log in or register
        tap(goods.findViewById(R.id.btnSubmit))
        tap(dialogButton(R.id.btnLeft))
        waitForStart(LoginActivity::class.java)

        loginAs()
        goods = goods("10001")
        tap(goods.findViewById(R.id.btnSubmit))
        // The order goes to `SureOrderActivity` as a serializable `orderInfo` extra and is read
        // back and cast to `OrderSubmitDataInfo`.
        val order = waitForStart(SureOrderActivity::class.java).getSerializableExtra("orderInfo") as OrderSubmitDataInfo
        val line = order.goods_info.single()
        // A direct buy is exactly one line (`single` fails otherwise), holding goods id, detail id
        // and quantity 1, all as strings.
        assertEquals(listOf("10001", "100011", "1"), listOf(line.goodsId, line.detailId, line.num))
        assertEquals("99.90", order.orderAmt) // 89.90 and the freight below 99.00

        // opened from a spike goods: ordered at the spike price that the page shows
        tap(goods("10001") { putExtra("activeId", "S3001") }.findViewById(R.id.btnSubmit))
        val spike = waitForStart(SureOrderActivity::class.java).getSerializableExtra("orderInfo") as OrderSubmitDataInfo
        // 69.90 − 59.90 = 10.00 on top of the goods amount, the same difference as 99.90 − 89.90
        // above, since both amounts are below 99.00.
        assertEquals(listOf("S3001", "59.90", "69.90"), listOf(spike.activeId, spike.goods_info.single().goodsAmt, spike.orderAmt))
    }

    @Test
    fun goodsBuyButtonFollowsStatusSpikeTimesAndTheCaller() {
        // Button text and enabled state are compared as one pair, so a failure reports both.
        fun button(goods: GoodsActivity) = goods.findViewById<Button>(R.id.btnSubmit)
        var b = button(goods("10005"))                                   // goods_status "0"
        assertEquals("即将开售" to false, b.text.toString() to b.isEnabled)
        val spike = goods("10001") { putExtra("activeId", "S3001") }      // spike running
        b = button(spike)
        assertEquals("立即购买" to true, b.text.toString() to b.isEnabled)
        assertTrue(texts(spike.page<GoodsFragment>()).contains("¥ 59.90"))
        b = button(goods("10003") { putExtra("activeId", "S3002") })      // spike starts tomorrow
        assertEquals("即将开售" to false, b.text.toString() to b.isEnabled)
        // `isShowBtn` set to false must hide the button (GONE) instead of disabling it.
        assertEquals(View.GONE, button(goods("10001") { putExtra("isShowBtn", false) }).visibility)

        // a member who has not paid is offered the membership payment (CL0018)
        loginAs(paid = false)
        // Goods 10002 is used with an unpaid login. The buy tap must raise a dialog whose
        // `btnRight` opens payment.
        tap(button(goods("10002")))
        tap(dialogButton(R.id.btnRight))
        waitForStart(RegisterPaymentActivity::class.java)
    }

    @Test
    fun brandStationListsBrandsThenABrandsGoodsThenTheGoodsPage() {
        val hall = launch(BrandStationActivity::class.java)
        val species = hall.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Three species rows are expected; the extra 300 ms lets their nested brand lists bind
        // before the texts are read.
        waitFor("brand hall") { species.adapter!!.itemCount == 3 }
        settle(300)
        assertTrue(texts(hall).containsAll(listOf("品牌馆", "生鲜食品", "家居日用", "个护美妆", "科克兰", "维达", "舒肤佳")))
        // Each species row holds its own RecyclerView of brand images, so the first brand is row 0
        // inside species row 0.
        tap(species.row(0).at<RecyclerView>(R.id.rlBrandImage).row(0).at(R.id.llBrandGoods))
        val brandIntent = waitForStart(BrandGoodsListActivity::class.java)

        // `waitForStart` returns the started Intent, not an activity, so the brand screen is
        // launched here from that intent to receive its extras.
        val brand = launch(BrandGoodsListActivity::class.java, brandIntent)
        val grid = brand.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("brand goods") { grid.adapter!!.itemCount == 4 }
        settle(300)
        // The first price string has no space after ¥ and the second has one; `texts` must contain
        // each string exactly.
        assertTrue(texts(brand).containsAll(listOf("科克兰", "科克兰 混合坚果", "¥89.90", "¥ 109.00", "科克兰 烘焙腰果")))
        tap(grid.row(0).at(R.id.llGoodsDetails))
        // The intent started by the grid tap is launched as the goods screen, whose name must
        // match the first grid item.
        val goods = launch(GoodsActivity::class.java, waitForStart(GoodsActivity::class.java))
        val name = goods.page<GoodsFragment>().at<TextView>(R.id.txtGoodsName)
        waitFor("goods page") { name.text.toString() == "科克兰 混合坚果" }
    }

    private fun search(activity: SearchActivity, word: String) {
        // Requests focus, sets the text, then fires the search action, in the order a keyboard
        // user would.
        val field = activity.findViewById<EditText>(R.id.etSearch)
        field.requestFocus()
        shadowOf(activity).setCurrentFocus(field) // Robolectric's activity reports only the focus set this way
        field.setText(word)
        // `onEditorAction` hands `IME_ACTION_SEARCH` to the EditText's editor-action listener, as
        // the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun found(activity: SearchActivity): List<String> {
        // Reads names from the adapter rather than from views, so rows off screen count too. While
        // `rvSearch` still holds the history adapter, the safe cast fails and an empty list is
        // returned.
        val adapter = activity.findViewById<RecyclerView>(R.id.rvSearch).adapter as? SearchContentGoodsAdapter ?: return emptyList()
        return (0 until adapter.itemCount).map { adapter.getItem(it)!!.goodsName }
    }

    @Test
    fun searchFindsGoodsByNameSortsThemAndOpensOne() {
        val s = launch(SearchActivity::class.java)
        // with no network the search says so, and the next search works
        serverDown {
            search(s, "科克兰")
            waitFor("error shown") { ShadowToast.getTextOfLatestToast() == "应用错误，请联系客服" }
        }
        search(s, "科克兰")
        // listing time, oldest first, is the first order; the second page ends the results
        waitFor("results") { found(s).size == 4 }
        settle(500)
        assertEquals(listOf("科克兰 混合坚果", "科克兰 有机鸡蛋", "科克兰 冷冻三文鱼", "科克兰 烘焙腰果"), found(s))
        assertEquals("科克兰", s.findViewById<TextView>(R.id.txtSearchKey).text.toString())
        // The four names in ascending price order. A second tap on the same sort label must give
        // exactly the reverse.
        val byPrice = listOf("科克兰 有机鸡蛋", "科克兰 混合坚果", "科克兰 烘焙腰果", "科克兰 冷冻三文鱼")
        tap(s.findViewById(R.id.txtAmountSort))
        waitFor("price ascending") { found(s) == byPrice }
        tap(s.findViewById(R.id.txtAmountSort))
        waitFor("price descending") { found(s) == byPrice.reversed() }
        settle(500)
        // Checked again after settling, so a late reload cannot change the descending order once
        // it is first seen.
        assertEquals(byPrice.reversed(), found(s))
        // After the descending sort, row 0 is 科克兰 冷冻三文鱼, which must open goods 10003.
        tap(s.findViewById<RecyclerView>(R.id.rvSearch).row(0).at(R.id.llGoods))
        assertEquals("10003", waitForStart(GoodsActivity::class.java).getStringExtra("goodsId"))
    }

    private fun history(activity: SearchActivity): List<String> {
        // Waits 200 ms, then reads the history from row 0 of `rvSearch`, a `TagFlowLayout`. The
        // text of each tag child is collected in child order.
        settle(200)
        val rows = activity.findViewById<RecyclerView>(R.id.rvSearch)
        val tags = rows.row(0).at<TagFlowLayout>(R.id.idFlowlayout)
        return (0 until tags.childCount).flatMap { texts(tags.getChildAt(it)) }
    }

    @Test
    fun searchHistoryKeepsTenNewestFirstMovesATappedTagUpAndClears() {
        // Seeds ten saved words as a JSON array with 词1 first. The screen must list them in
        // reverse, 词10 down to 词1.
        SpUtils.putString(app, "SEARCH_HISTORY", Gson().toJson((1..10).map { "词$it" }))
        val s = launch(SearchActivity::class.java)
        assertEquals((10 downTo 1).map { "词$it" }, history(s))
        search(s, "坚果")
        tap(s.findViewById(R.id.ivSearchBack))
        // The new word goes to the front and the list stays at ten, so 词1 drops out.
        assertEquals(listOf("坚果") + (10 downTo 2).map { "词$it" }, history(s))
        // Index 6 in [坚果, 词10, 词9, 词8, 词7, 词6, 词5, …] is 词5. Tapping it must search 词5 and move it
        // to the front without leaving a duplicate.
        tap(s.findViewById<RecyclerView>(R.id.rvSearch).row(0).at<TagFlowLayout>(R.id.idFlowlayout).getChildAt(6))
        assertEquals("词5", s.findViewById<TextView>(R.id.txtSearchKey).text.toString())
        tap(s.findViewById(R.id.ivSearchBack))
        val kept = listOf("词5", "坚果", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2")
        assertEquals(kept, history(s))

        // A fresh `SearchActivity` must show the same order, so the history has been saved, not
        // just held by the first instance.
        val again = launch(SearchActivity::class.java)
        assertEquals(kept, history(again))
        // The delete icon must empty both the list shown and the saved copy, which the third
        // launch checks.
        tap(again.findViewById<RecyclerView>(R.id.rvSearch).row(0).at(R.id.ivSearchDel))
        assertEquals(emptyList<String>(), history(again))
        assertEquals(emptyList<String>(), history(launch(SearchActivity::class.java)))
    }

    @Test
    fun goodsListShowsAGridUnderTheTitleItWasGiven() {
        val list = launch(GoodsListActivity::class.java, Intent(app, GoodsListActivity::class.java).putExtra("titleText", "新品推荐"))
        assertTrue(texts(list).contains("新品推荐"))
        val grid = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        // No wait precedes this count, so the three items must be there as soon as `launch`
        // returns; the grid must have two columns.
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(2, (grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
    }

    @Test
    fun webPageLoadsTheUrlShowsThePageTitleAndItsBridgesOpenScreens() {
        val url = "https://shop.example/active/rule/A2001"
        val page = launch(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("url", url))
        val web = page.findViewById<BridgeWebView>(R.id.BridgeWebView).view as android.webkit.WebView
        val shadow = shadowOf(web)
        assertEquals(url, shadow.lastLoadedUrl)
        // Calls the chrome client's title callback directly, as a page load would, and the
        // activity must show that title.
        shadow.webChromeClient.onReceivedTitle(web, "会员专享组合价")
        assertTrue(texts(page).contains("会员专享组合价"))

        // The bridge objects are fetched by the JavaScript names they are registered under,
        // NewGoods and Register.
        val goods = shadow.getJavascriptInterface("NewGoods") as GoodsJsBridge
        // Routing depends on the second argument. With "0" or "3", the goods page opens and a
        // non-empty third argument is passed on as `activeId`. With "1", the first argument
        // becomes the `activeId` of `NewActionActivity`.
        goods.showGoodsDetails("10001", "0", "")
        assertEquals("10001", waitForStart(GoodsActivity::class.java).getStringExtra("goodsId"))
        goods.showGoodsDetails("10001", "3", "S3001")
        assertEquals("S3001", waitForStart(GoodsActivity::class.java).getStringExtra("activeId"))
        goods.showGoodsDetails("A2001", "1", "")
        assertEquals("A2001", waitForStart(NewActionActivity::class.java).getStringExtra("activeId"))

        val register = shadow.getJavascriptInterface("Register") as RegisterJsBridge
        // The same call depends on the login state at the moment it is made: a visitor gets the
        // notice screen, and after an unpaid login the payment screen opens.
        register.startRegister()
        waitForStart(RegisterMemberNoticeActivity::class.java)
        loginAs(paid = false)
        register.startRegister()
        waitForStart(RegisterPaymentActivity::class.java)
    }
}
