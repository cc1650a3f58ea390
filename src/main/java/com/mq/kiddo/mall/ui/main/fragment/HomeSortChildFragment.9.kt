package com.mq.kiddo.mall.ui.main.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseFragment2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import kotlinx.android.synthetic.main.fragment_home_sort_child.*

class HomeSortChildFragment : BaseFragment2<HomeSortViewModel>(){

    private var fitSystemWindow = false

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private var mVideoView: KiddolVideoView? = null

    var mDatas: ArrayList<GoodsEntity> = ArrayList()

    private var searchColor = "#ffffff"

    var groupRes: List<PageGeneralBean.GroupRes> = ArrayList()

    private var cLockControlList: List<CLockControl> = ArrayList()

    private var eggMachineControlList: List<EggMachineControl> = ArrayList()
    /**
     * 垂直导航条相关Adapter
     */
    private lateinit var verNavAdapter: NavbarVerAdapter

    /**
     * 导航条数据
     */
    private var mNavVerList: List<SubData> = ArrayList()
    /**
     * 存储导航按钮跳转对应楼层的位置
     */
    private var mNavHashMap: HashMap<String, Int> = HashMap()

    private var mCurrentDy = 0

    /**
     * 首页id
     */
    internal var mHomeId: String = ""

    private var mIndex: Int = 0

    private var mIsFirst: Boolean = false

    fun getBarColor(): String {
        return searchColor
    }

    fun isFitSystemWindow(): Boolean {
        return fitSystemWindow
    }

    override fun initView() {
        mHomeId = arguments?.getString(ARG_PARAM1) ?: ""
        mIndex = arguments?.getInt(ARG_INDEX) ?: 0
        mIsFirst = arguments?.getBoolean(ARG_IS_FIRST) ?: false
        // Pages that are not first give up nested scrolling and start with refresh disabled.
        if (!mIsFirst) {
            scroll_view.setNestedScrollingEnabled(false)
            swipeRefresh.isEnabled = false
        }

        initSwipe()
        setFakeProduct()

        mViewModel.apply {
            pre.observe(this@HomeSortChildFragment) { onPreConfigResult(it) }

            home.observe(this@HomeSortChildFragment) { onHomeResult(it) }

            /**
             * 接收商品信息
             */
            goodsListKey.observe(this@HomeSortChildFragment) { onGoodsListKey(it) }

            goodsListLast.observe(this@HomeSortChildFragment) { onGoodsListLast(it) }

            /**
             * 商品详情
             */
            goodsDetail.observe(this@HomeSortChildFragment) { onGoodsDetail(it) }

            //优惠券
            couponsListKey.observe(this@HomeSortChildFragment) { onCouponsListKey(it) }

            /**
             * 购物车
             */
            addCartBean.observe(this@HomeSortChildFragment) { onAddCartResult(it) }

            homeFlowConfig.observe(this@HomeSortChildFragment) { onHomeFlowConfig(it) }

            commit.observe(this@HomeSortChildFragment) { onCommitResult(it) }
        }

        // View.setOnScrollChangeListener needs API 23. The RecyclerView listener sits in the same
        // check, so below 23 neither listener is attached.
        if (Build.VERSION.SDK_INT >= 23) {
            scroll_view.setOnScrollChangeListener(View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollViewChanged(view, scrollX, scrollY, oldScrollX, oldScrollY)
            })
            recycler_home.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // This is a running total of dy since the listener was attached, standing in
                    // for the list's scroll offset. The nav highlight compares it against header
                    // child top and bottom.
                    mCurrentDy += dy
                    //列表顶部可见时才允许下拉刷新
                    val topRowVerticalPosition =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    // Pull-to-refresh is allowed only while the first visible child is not cut off
                    // at the top. An empty list counts as being at the top.
                    swipeRefresh.isEnabled = topRowVerticalPosition >= 0
                    // Highlighting runs only once a "navBarV" position has been recorded. Each
                    // item is marked only while mCurrentDy lies inside its floor's header bounds.
                    if (mNavHashMap.containsKey("navBarV")) {
                        //根据当前滚动距离高亮所在楼层对应的垂直导航项
                        mNavVerList.forEach { data ->
                            mNavHashMap.forEach { entry ->
                                if (entry.key == data.targetKey) {
                                    // mNavHashMap stores a floor's position counting from 1, so
                                    // the header child is one index lower: position 3 reads header
                                    // child 2. getChildAt gives null for an index out of range, so
                                    // floors not yet in the header leave their item's highlight
                                    // unchanged.
                                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1) != null) {
                                        data.navbarItemClick =
                                            mCurrentDy >= lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1).top &&
                                                    mCurrentDy < lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1).bottom
                                    }
                                }
                            }
                        }
                        // All flags may change on any scroll event, so the whole nav list is
                        // redrawn.
                        verNavAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_home_sort_child
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        mViewModel.preConfig(mHomeId)

        // Flow config is requested only by the page at index 0.
        if (mIndex == 0) {
            mViewModel.homeFlowConfig()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 finishing with RESULT_OK reloads the page.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            refresh()
        }
    }


    // Hiding the fragment without pausing it must also pause the video.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mVideoView?.onPause()
        } else {
            mVideoView?.onResume()
        }

    }

    override fun onPause() {
        super.onPause()
        mVideoView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        cLockControlList.forEach { it.destroy() }
        eggMachineControlList.forEach { it.destroy() }
        j.v.a.c.g()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<HomeSortViewModel> {
        return HomeSortViewModel::class.java
    }

    companion object {

        const val ARG_PARAM1 = "param"
        private const val ARG_INDEX = "index"

        private const val ARG_IS_FIRST = "isFirst"

        /**
         * param1 is stored as the index and param as the home id.
         */
        fun newInstance(param1: Int, param: String, isFirst: Boolean) =
            HomeSortChildFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_INDEX, param1)
                    putString(ARG_PARAM1, param)
                    putBoolean(ARG_IS_FIRST, isFirst)
                }
            }

    }

}
