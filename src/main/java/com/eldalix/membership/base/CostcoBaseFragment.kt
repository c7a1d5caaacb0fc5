/*
 * Fragment base over LazyFragment that builds its content view once, refreshes when the page
 * becomes visible while a refresh flag is set, and turns server replies into toasts, closing the
 * host or logging out as the activity base does. onCreateView inflates the layout and runs
 * initTitleBar and initViews only while LazyFragment holds no root view; otherwise it returns that
 * stored view. requestData posts a body through apiService, and both its success and error paths
 * end in handleBaseData, with failures mapped to a local reply coded 99999. The fragment keeps its
 * own view cache and empties it when its view is destroyed.
 */
package com.eldalix.membership.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import com.example.mylibrary.util.LogUtil
import com.example.mylibrary.util.SpUtils
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.functions.Consumer
import okhttp3.RequestBody

abstract class CostcoBaseFragment : LazyFragment() {
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Starts true, so the first visible pass refreshes; refresh sets it false and nothing here
     * sets it back, so later visible passes refresh only if a subclass overrides getIsNeedRefresh.
     */
    private var isNeedRefresh = true

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getRootView is non-null after LazyFragment.onViewCreated stored a view and before
        // onDestroy resets it, so a recreated view reuses the old one and skips initViews.
        val realView = if (getRootView() == null) {
            inflater.inflate(getLayoutId(), container, false).apply {
                // The bar is built on the fragment's context; initTitleBar is an empty hook here
                // that subclasses may override.
                val titleBar = TitleBar(requireContext())
                initTitleBar(titleBar)
                initViews(this)
            }
        } else {
            getRootView()
        }
        return realView
    }

    /**
     * LazyFragment calls this for both showing and hiding; only a visible call while the flag
     * holds triggers refresh.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        LogUtil.d("isRefresh:$isNeedRefresh")
        if (isVisible && getIsNeedRefresh()) {
            refresh()
        }
    }

    open fun initTitleBar(viewTitleBar: TitleBar) {

    }

    open fun getIsNeedRefresh(): Boolean {
        return isNeedRefresh
    }

    /**
     * 刷新，清除需要刷新的标记
     */
    open fun refresh() {
        isNeedRefresh = false
        getIsNeedRefresh()
    }

    fun handleBaseData(baseDataInfo: BaseDataInfo) {
        ApiHelper.showToast(requireContext(), baseDataInfo.result_msg)

        when (baseDataInfo.result_code) {
            "CL0005" -> (requireContext() as AppCompatActivity).finish()
            "CL0008" -> {
                // Unlike the activity version, this branch leaves the host open while
                // LoginActivity starts.
                SpUtils.remove(requireContext(), SpUtils.getString(requireContext(), "phoneNum"))
                SpUtils.remove(requireContext(), "phoneNum")
                MembershipApplication.isLoggedIn = false
                MembershipApplication.registerData = null
                LoginActivity.Launcher.start(requireContext())
            }
        }
    }

    fun requestData(body: RequestBody) {
        // The body goes to deleteAddress, with ioMainTransformer applied before subscribing.
        val disposable = apiService.deleteAddress(body)
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(object : Consumer<BaseDataInfo> {
                    override fun accept(baseDataInfo: BaseDataInfo) {
                        handleBaseData(baseDataInfo)
                    }
                },
                        object : Consumer<Throwable> {
                            override fun accept(throwable: Throwable) {
                                // A failure becomes a BaseDataInfo coded 99999, which matches
                                // neither special code, so handleBaseData only shows the client
                                // error message.
                                val localBaseDataInfo = BaseDataInfo()
                                localBaseDataInfo.result_code = "99999"
                                localBaseDataInfo.result_msg = "客户端错误！！"
                                handleBaseData(localBaseDataInfo)

                                throwable.printStackTrace()
                                print(throwable.message)
                            }
                        })

        // Kept in disposables so the subscription can be disposed with the screen.
        disposables.add(disposable)
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // With no view yet or after onDestroyView, the lookup returns null and caches nothing.
            val parentView = getView() ?: return null
            view = parentView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the hierarchy just destroyed, so the map is emptied before a new
        // view can be created.
        clearViewCache()
    }
}
