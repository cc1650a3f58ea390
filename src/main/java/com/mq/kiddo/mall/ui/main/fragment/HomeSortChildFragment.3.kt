package com.mq.kiddo.mall.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.ui.main.viewmodel.ProductBean
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import app.base.mvvm.fragment.BaseVmFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeSortChildFragment : BaseVmFragment<HomeSortViewModel>() {
    private var groupRes: MutableList<PageGeneralBean.GroupRes> = ArrayList()
    /**
     * Must be set before any result handler runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var mIndex: Int = 0
    private var productMap: HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>> = hashMapOf()
    private var couponMap: HashMap<Int, LinearLayout> = hashMapOf()
    /**
     * Page numbering starts at 1, which the list handler treats as the first page.
     */
    private var curPage = 1
    var pageName: String? = null
    private var mSkuDialog: SkuDialog? = null
    var timer: SecKillCountDownTimer? = null
    var timerGroupOn: SecKillCountDownTimer? = null
    var timerDistGroupOn: SecKillCountDownTimer? = null

    companion object {
        fun newInstance(index: Int, param: String, isFirst: Boolean): HomeSortChildFragment {
            val fragment = HomeSortChildFragment()
            val bundle = Bundle()
            // These argument keys are "index", "param" and "isFirst".
            bundle.putInt("index", index)
            bundle.putString("param", param)
            bundle.putBoolean("isFirst", isFirst)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun hideVerBar() {
        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_slide_top).animation = AnimationUtils.makeInAnimation(requireContext(), true)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).animation = AnimationUtils.makeInAnimation(requireContext(), true)
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).animation = AnimationUtils.makeInAnimation(requireContext(), true)
    }

    private fun initBar(barColor: String) {
        // The cast needs a MainActivity host. The given colour is used only when it is non-empty
        // and the home tab is selected, otherwise white.
        val colorText = if (barColor.isNotEmpty() && ((activity as MainActivity).mainIndex == MainActivity.FRAGMENTHOME)) {
            barColor
        } else {
            "#ffffff"
        }
        ImmersionBar.with(this)
            .transparentStatusBar() //透明状态栏，不写默认透明色
            .fitsSystemWindows(true)
            .statusBarColor(colorText)
            .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
            .keyboardEnable(false)
            .init()
    }


    /**
     * Cancels any running countdowns and detaches this fragment's observers. Re-registering after
     * this makes each LiveData deliver once, not twice.
     */
    private fun initObservers() {
        timer?.apply {
            cancel()
        }
        timerGroupOn?.apply {
            cancel()
        }
        timerDistGroupOn?.apply {
            cancel()
        }
        mViewModel.secKillGoodsVer.removeObservers(this)
        mViewModel.secKillListVer.removeObservers(this)
        mViewModel.secKillGoodsHor.removeObservers(this)
        mViewModel.secKillListHor.removeObservers(this)
        mViewModel.groupOnListVer.removeObservers(this)
        mViewModel.groupOnGoodsVer.removeObservers(this)
        mViewModel.groupOnGoodsHor.removeObservers(this)
        mViewModel.groupOnListHor.removeObservers(this)
        mViewModel.groupDistOnListVer.removeObservers(this)
        mViewModel.groupDistOnGoodsVer.removeObservers(this)
    }

    private fun initSwipe() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            refresh()
        }
    }

    // Page info loaded: keep its name and groups, then request the page layout
    private fun onPageResult(result: ApiResult<PageGeneralBean>) {
        if (result.code == 200 && result.data != null) {
            pageName = result.data!!.pageName
            groupRes.addAll(result.data!!.groupRes ?: emptyList())
            // The config key joins id and pageId with a dash, so id "12" and pageId "34" give
            // "12-34".
            mViewModel.homeConfig(
                result.data!!.releasePageDTO.id + "-" + result.data!!.releasePageDTO.pageId,
                result.data!!.releasePageDTO.pageId
            )
            // Only the first child tab passes its page id to the parent, or "" when the id is
            // absent.
            if (mIndex == 0) {
                (parentFragment as? HomeFatherFragment)?.mSecondHistoryPageId =
                    result.data?.releasePageDTO?.id ?: ""
            }
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            // Code 7005 gets its own low-version empty view. Every other failure gets the generic
            // one.
            if (result.code == 7005) {
                lastAdapter.setEmptyView(R.layout.empty_low_version)
            } else {
                lastAdapter.setEmptyView(R.layout.empty_home_sort)
            }
        }
        // The progress bar is hidden on success and failure alike.
        requireView().findViewById<ProgressBar>(R.id.progress_home_sort).visibility = View.GONE
    }

    // Page layout loaded: build the components or show the empty view
    private fun onHomeConfigResult(result: ApiResult<HomeConfig>) {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        if (result.code == 200) {
            if (result.data != null && result.data!!.componentData.isNotEmpty()) {
                // pageColor must be a string Color.parseColor accepts, such as "#ffffff", or
                // parsing throws.
                if (result.data!!.pageColor.isNotEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_home_base)
                        .setBackgroundColor(Color.parseColor(result.data!!.pageColor))
                }
                requireView().findViewById<ImageView>(R.id.iv_slide).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
                // Default homePage to an empty bean so addView always receives a non-null page.
                result.data!!.homePage = result.data!!.homePage ?: ReleasePageBean()
                addView(result.data!!.componentData, result.data!!.homePage!!)
                // Return here so the empty-view handling below runs only when there are no
                // components.
                return
            }
            lastAdapter.setNewData(null)
            lastAdapter.setEmptyView(R.layout.empty_home_sort)
        } else if (result.code == 7005) {
            lastAdapter.setEmptyView(R.layout.empty_low_version)
        } else {
            lastAdapter.setEmptyView(R.layout.empty_home_sort)
        }
    }

    private fun onProductResult(bean: ProductBean) {
        // Results whose key has no registered adapter are dropped.
        productMap[bean.key]?.setNewData(bean.data)
    }

    // One page of goods loaded: replace on the first page, append otherwise
    private fun onGoodsListResult(list: List<GoodsEntity>?) {
        // Stop before requireView() when the host activity is finishing.
        if (activity?.isFinishing == true) {
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        if (!list.isNullOrEmpty()) {
            // curPage 1 replaces the list and any later page appends to it.
            if (curPage == 1) {
                lastAdapter.setNewData(list)
            } else {
                lastAdapter.addData(list)
            }
            lastAdapter.loadMoreComplete()
        } else {
            // An empty or null page ends load-more. On the first page it also clears the list so
            // the empty view can show.
            lastAdapter.loadMoreEnd()
            if (curPage == 1) {
                lastAdapter.setNewData(null)
            }
        }
    }

    private fun showSkuDialog(entity: GoodsEntity?) {
        // Fails with a NullPointerException on a null entity. A distributed group-buy entity gets
        // fromType 14, any other gets 1.
        val fromType = if (entity!!.isDistGroupon) 14 else 1
        // borderType "2" or "3" forces buyType 5. Otherwise itemType "4" wins over the group-buy
        // flag. For example, borderType "1", itemType "4" and isDistGroupon true give fromType 14
        // and buyType 6.
        val buyType = if (entity.borderType != "2" && entity.borderType != "3") {
            if (entity.itemType == "4") 6 else if (entity.isDistGroupon) 7 else 0
        } else {
            5
        }
        mSkuDialog = SkuDialog.newInstance(entity, SkuMap(LinkedHashMap()), false, fromType)
        mSkuDialog?.setOnSkuTodoClickListener(HomeSkuTodoClickListener(this, buyType, entity))
        mSkuDialog?.show(childFragmentManager, "SKU")
    }

    private fun onCouponResult(entity: DynamicCouponEntity) {
        // Coupon results with no matching layout are ignored.
        if (couponMap[entity.key] != null) {
            refreshCoupon(couponMap[entity.key]!!, entity)
        }
    }

    private fun onAddCartResult(result: ApiResult<*>) {
        if (result.code == 200) {
            // The SKU dialog is dismissed whatever the result. Only success posts a cart refresh.
            mSkuDialog?.dismiss()
            ToastUtil.showShortToast("加入购物车成功")
            EventBusUtil.post(RefreshShoppingCart(true))
        } else {
            mSkuDialog?.dismiss()
            ToastUtil.showShortToast(result.message)
        }
    }

    // Guests are sent to login, others open the flow link
    private fun onFlowClick(bean: HomeFlowBean) {
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(requireContext(), true)
        } else {
            WebViewActivity.open(requireContext(), bean.link, true, bean.link, type = bean.type)
        }
    }

}
