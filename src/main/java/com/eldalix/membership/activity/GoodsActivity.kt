/*
 * Shows a product across two pages, a GoodsFragment and a GoodsDetailFragment, in a ViewPager tied
 * to an AlphaIndicator tab bar, with screen sizing adapted to a 360dp design width. initViews
 * reads goodsId, an optional activeId and isShowBtn from the intent, then builds goodsUrl and the
 * pager adapter. initData then attaches the adapter and indicator and exposes btnSubmit. The three
 * Launcher functions differ only in which of those extras they set.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.widget.Button

import androidx.fragment.app.Fragment

import com.eldalix.membership.R
import com.eldalix.membership.adapter.AlphaTabFragmentAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.boutique.GoodsDetailFragment
import com.eldalix.membership.boutique.GoodsFragment

import kotlinx.android.synthetic.main.activity_goods.*

import me.jessyan.autosize.internal.CustomAdapt

class GoodsActivity : CostcoBaseActivity(), CustomAdapt {
    /**
     * With isBaseOnWidth returning true, AutoSize scales layouts as if the screen were 360dp wide.
     */
    override fun getSizeInDp(): Float {
        return 360F
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods
    }

    private val fragments = ArrayList<Fragment>()
    private lateinit var homeViewPagerAdapter: AlphaTabFragmentAdapter
    private lateinit var goodsFragment: GoodsFragment // 商品
    private lateinit var goodsDetailFragment: GoodsDetailFragment
    /**
     * Null until initData assigns btnSubmit; public like the id fields below, so code holding the
     * activity can reach it.
     */
    var submitButton: Button? = null

    var goodsUrl: String = ""
    var goodsId: String = ""
    /**
     * Stays empty unless the activeId extra is present, which start and startWithShowBtn never
     * set.
     */
    var activeId: String = ""

    override fun initViews() {
        goodsId = intent.getStringExtra("goodsId")

        if (intent.getStringExtra("activeId") != null) {
            activeId = intent.getStringExtra("activeId")
        }

        // Product page address built from goodsId, so goodsId 42 gives a path ending in
        // goodsInfo/42.
        goodsUrl = "https://shop.example/nacos-order-front/goodsInfo/${goodsId}"

        // Defaults to true when the extra is absent, as with start and startWithActiveId.
        isShowBtn = intent.getBooleanExtra("isShowBtn", true)

        goodsFragment = GoodsFragment()
        goodsDetailFragment = GoodsDetailFragment()
        fragments.add(goodsFragment)
        fragments.add(goodsDetailFragment)
        // The adapter holds both fragments in tab order together with the indicator; initData
        // attaches it, so initViews must run first.
        homeViewPagerAdapter = AlphaTabFragmentAdapter(supportFragmentManager, AlphaIndicator, fragments)
    }

    var isShowBtn = true

    override fun initData() {
        GoodsViewPager.adapter = homeViewPagerAdapter
        // The adapter also listens for page changes, alongside the indicator bound to the pager
        // below.
        GoodsViewPager.addOnPageChangeListener(homeViewPagerAdapter)

        ivBack.setOnClickListener {
            finish()
        }

        AlphaIndicator.setViewPager(GoodsViewPager)
        // EmptyTabListener does nothing on tab selection; page switching comes from the indicator
        // being bound to the pager.
        AlphaIndicator.setOnTabChangedListner(EmptyTabListener)
        submitButton = btnSubmit

    }

    companion object Launcher {
        fun start(context: Context, goodsId: String) {
            val intent = Intent(context, GoodsActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            context.startActivity(intent)
        }

        fun startWithActiveId(context: Context, goodsId: String, activeId: String) {
            val intent = Intent(context, GoodsActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("activeId", activeId)
            context.startActivity(intent)
        }

        fun startWithShowBtn(context: Context, goodsId: String, showBtn: Boolean) {
            val intent = Intent(context, GoodsActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("isShowBtn", showBtn)
            context.startActivity(intent)
        }
    }
}
