/*
 * Shows the home boutique tab: brand tiles, the first new-goods section with its banner, and spike
 * goods in a child SpikeFragment. initViews sets up two two-column grids, the banner view and the
 * child fragment, all with empty data. lazyLoad then posts operation 10011 through apiService. On
 * a 0000 result, bindBoutiqueData pushes the answer into the adapters, the banner and the spike
 * fragment. All four lateinit fields are used by bindBoutiqueData, so initViews must have run
 * before an answer is bound.
 */
package com.eldalix.membership.boutique

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldalix.membership.R
import com.eldalix.membership.adapter.HomeBrandAdapter
import com.eldalix.membership.adapter.HomeProductsAdapter
import com.eldalix.membership.base.CostcoBaseFragment
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.HomeBoutiqueDataInfo
import com.example.mylibrary.rx.RxTransformers
import com.facebook.drawee.view.SimpleDraweeView
import io.reactivex.functions.Consumer
import me.jessyan.autosize.AutoSize
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 精品页面：首页精品数据（品牌、新品、秒杀商品）
 */
class BoutiqueFragment : CostcoBaseFragment() {

    /**
     * Created empty in initViews; bindBoutiqueData replaces its list with setNewData.
     */
    private lateinit var brandAdapter: HomeBrandAdapter
    /**
     * Only ever holds the goods of the first new-goods section.
     */
    private lateinit var productsAdapter: HomeProductsAdapter
    /**
     * Added through childFragmentManager in initViews; its data arrives later through
     * updateSpikeData.
     */
    private lateinit var spikeFragment: SpikeFragment
    private lateinit var ivNewShelvesBanner: SimpleDraweeView

    /**
     * The density is converted before the layout id is returned, so the inflation that follows
     * uses the 687-high design size (false = not based on width).
     */
    override fun getLayoutId(): Int {
        AutoSize.autoConvertDensity(activity, 687f, false)
        return R.layout.fragment_boutique
    }

    /**
     * Must stay equal to the 687 and false passed to autoConvertDensity in getLayoutId, or the two
     * density conversions disagree.
     */
    override fun getSizeInDp() = 687f

    override fun isBaseOnWidth() = false

    override fun initViews(view: View) {
        // The adapters open WebActivity (brand) and GoodsActivity (goods) themselves.
        brandAdapter = HomeBrandAdapter(arrayListOf())
        val recyclerViewBrand = view.findViewById<RecyclerView>(R.id.recyclerViewBrand)
        // context!! throws if the fragment is not attached when views are set up.
        recyclerViewBrand.layoutManager = GridLayoutManager(context!!, 2)
        recyclerViewBrand.adapter = brandAdapter

        productsAdapter = HomeProductsAdapter(arrayListOf())
        val rlNewProducts = view.findViewById<RecyclerView>(R.id.rlNewProducts)
        rlNewProducts.layoutManager = GridLayoutManager(context!!, 2)
        rlNewProducts.adapter = productsAdapter

        ivNewShelvesBanner = view.findViewById(R.id.ivNewShelvesBanner)

        // SpikeFragment takes its list in the constructor, so it is added by the child manager
        // and filled later through updateSpikeData.
        spikeFragment = SpikeFragment(arrayListOf())
        // commit() schedules the add instead of running it at once.
        childFragmentManager.beginTransaction().add(R.id.flSpike, spikeFragment).commit()
    }

    /**
     * 第一次可见时请求首页精品数据
     */
    override fun lazyLoad() {
        // Builds the signed JSON envelope for operation 10011 with no extra parameters.
        val data = ApiHelper.buildRequest("10011", null)
        //创建 okhttp3中的RequestBody对象
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        // ioMainTransformer makes the call on the io scheduler and delivers the answer on the main
        // thread, so the consumer can touch views.
        apiService.getHomeBoutique(body)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(Consumer<HomeBoutiqueDataInfo> {
                // Only 0000 binds the data; every other code goes to the base class's
                // handleBaseData.
                when (it.result_code) {
                    "0000" -> bindBoutiqueData(it)
                    else -> handleBaseData(it)
                }
            }, Consumer<Throwable> {
                // Network and parse failures end here: the stack trace and message go to the
                // console, then a fixed toast is shown.
                it.printStackTrace()
                print(it.message)
                ApiHelper.showToast(context!!, "应用错误，请联系客服")
            }).let {
                // The subscription is kept in the base class's disposables.
                disposables.add(it)
            }
    }

    private fun bindBoutiqueData(boutiqueData: HomeBoutiqueDataInfo) {
        // When page_detail is null, the brands, banner and new goods keep what they showed; the
        // spike part below is still updated.
        boutiqueData.page_detail?.let { detail ->
            brandAdapter.setNewData(detail.brand)
            // Only the first new-goods section is shown: its banner and its goods.
            if (detail.newgoods.isNotEmpty()) {
                val products = detail.newgoods[0]
                ivNewShelvesBanner.setImageURI(products.img)
                productsAdapter.setNewData(products.goods)
            }
        }
        // Only day1 is read: its goods and its activeId go to the spike fragment.
        val day = boutiqueData.spike_goods.day1
        spikeFragment.updateSpikeData(day.goods, day.activeId)
    }
}
