/*
 * Delays loading until the fragment is first shown, and reports visibility changes, both driven by
 * setUserVisibleHint and onViewCreated. onViewCreated resets the lazy flags and stores the first
 * view as rootView, then, if the fragment is already visible, runs lazyLoad and reports visible;
 * setUserVisibleHint does the same for later hints, but only once rootView is set. isFirstLoad
 * limits lazyLoad to one call per reset, and isCurrentlyVisible keeps a hidden report from firing
 * unless a visible one came first. onDestroy returns these fields to their start values.
 */
package com.eldalix.membership.base

import android.os.Bundle
import android.view.View
import com.eldalix.membership.api.ApiService
import com.example.mylibrary.DisposableManager
import com.example.mylibrary.network.RetrofitClient
import me.jessyan.autosize.internal.CustomAdapt

abstract class LazyFragment : com.gyf.immersionbar.components.SimpleImmersionFragment(), CustomAdapt {
    val disposables = DisposableManager()
    val apiService = RetrofitClient.create<ApiService>(
            ApiService::class.java,
            "https://pro.shop.example/front/api/member/")

    private val TAG = LazyFragment::class.java.simpleName
    private var rootView: View? = null          //根视图
    private var isFirstLoad = false            //是否第一次加载
    private var isCurrentlyVisible = false      //当前界面是否可视
    /**
     * Set by every reset and never cleared here; once true, onViewCreated hands the stored
     * rootView to super instead of the view it received.
     */
    private var isReset = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Hints before onViewCreated are dropped; onViewCreated reads userVisibleHint itself to
        // catch up.
        if (null == rootView) {
            return  //代表没有初始化布局
        }

        if (isFirstLoad && isVisibleToUser) {       //第一次加载
            lazyLoad()
            isFirstLoad = false
        }

        if (isVisibleToUser) {                      //可视的时候进行回调
            onVisibilityChanged(true)
            isCurrentlyVisible = true
        } else {
            // Only a visible-to-hidden change reports false, so repeated false hints call
            // onVisibilityChanged once, while each true hint reports again.
            if (isCurrentlyVisible) {               //不可视的时候回调
                isCurrentlyVisible = false
                onVisibilityChanged(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var realView = view

        //如果你不是第一次初始化布局的话，那么就不进行重复的布局的初始化工作
        if (null == rootView) {
            // Starts each instance with isFirstLoad true, so the first visible pass loads once; run
            // here, not in onCreate, since subclasses' resetState reads the views.
            resetState()
            // With rootView set right after the reset, a later onViewCreated on the same instance
            // skips this block until onDestroy clears it.
            rootView = realView

            //判断是否设置了 view 可见
            if (userVisibleHint) {
                // True here because resetState just ran, unless a subclass's resetState skips
                // super.
                if (isFirstLoad) {
                    lazyLoad()
                    isFirstLoad = false
                }
                onVisibilityChanged(true)
                isCurrentlyVisible = true
            }
        }

        // isReset is already true after the reset above, so on the first pass super gets the
        // stored rootView, which is the same view just received.
        if (isReset) {
            rootView?.let { realView = it }
        }
        super.onViewCreated(realView, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only this class's state: a subclass's resetState reloads its views' data, and an answer
        // arriving after the fragment is gone would reach a detached fragment.
        resetLazyState()
    }

    /**
     * 重置状态
     */
    protected open fun resetState() {
        resetLazyState()
    }

    /**
     * Next view creation will store a new root, and the next visible pass will call lazyLoad
     * again.
     */
    private fun resetLazyState() {
        isFirstLoad = true
        isCurrentlyVisible = false
        rootView = null
        isReset = true
    }

    /**
     * 获取当前的布局id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    abstract fun initViews(view: View)

    /**
     * 第一次可视时调用
     */
    protected open fun lazyLoad() {}

    /**
     * 可视状态改变时被调用
     */
    abstract fun onVisibilityChanged(isVisible: Boolean)

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks in the map, then in getView; without a view it returns null and stores nothing, and a
     * null found result is stored but retried on later calls.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val parentView = getView() ?: return null
            view = parentView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    fun getRootView(): View? {
        return rootView
    }
}
