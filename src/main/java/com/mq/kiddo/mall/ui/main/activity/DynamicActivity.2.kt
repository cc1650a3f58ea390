package com.mq.kiddo.mall.ui.main.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import app.util2.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.component.dialog.UpgradePkgDialog
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.ui.main.viewmodel.ProductBean
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.TopBar

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    /**
     * 秒杀倒计时
     */
    private var timer: SecKillCountDownTimer? = null

    /**
     * 拼团倒计时
     */
    private var timerGroupOn: SecKillCountDownTimer? = null

    /**
     * 分销拼团倒计时
     */
    private var timerDistGroupOn: SecKillCountDownTimer? = null

    private val PAGE_SIZE = 10

    /**
     * Keyed by the key carried in DynamicCouponEntity; a coupon update whose key has no layout
     * here is dropped.
     */
    private val couponMap = HashMap<Int, LinearLayout>()

    private val productMap =
        HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>>()

    /**
     * 底部商品列表
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private var pageName: String? = null
    private var curPage = 1
    private var pageKey: String ?= null

    private var mSkuDialog: SkuDialog? = null

    private var commitBody: GoodsCommitBody? = null

    private var mShareInfo: ShareInfoEntity? = null

    /**
     * 拼团信息
     */
    var groupRes: MutableList<PageGeneralBean.GroupRes> = ArrayList()
        private set

    private fun initObservers() {

        // Running countdowns are stopped along with the observers, so old timers stop ticking into
        // views that are about to be rebuilt.
        timer?.cancel()
        timerGroupOn?.cancel()
        timerDistGroupOn?.cancel()

        //垂直,秒杀
        mViewModel.secKillGoodsVer.removeObservers(this)
        mViewModel.secKillListVer.removeObservers(this)

        //水平,秒杀
        mViewModel.secKillGoodsHor.removeObservers(this)
        mViewModel.secKillListHor.removeObservers(this)

        //垂直,共同拼团
        mViewModel.groupOnListVer.removeObservers(this)
        mViewModel.groupOnGoodsVer.removeObservers(this)

        //水平,共同拼团
        mViewModel.groupOnGoodsHor.removeObservers(this)
        mViewModel.groupOnListHor.removeObservers(this)

        //垂直，分销拼团
        mViewModel.groupDistOnListVer.removeObservers(this)
        mViewModel.groupDistOnGoodsVer.removeObservers(this)
    }

    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            isEnabled = true
            setOnRefreshListener {
                //结束定时任务
                timer?.cancel()
                timerGroupOn?.cancel()
                refresh()
            }
        }
    }

    private fun loadLastProduct(data: ComponentData) {
        val body = GoodsRequestBody().apply {
            condition = GoodsRequestBody.ConditionBean().apply {
                this.needResources = true
            }
            itemIdOrList = data.formData.itemIds
            categoryIdOrList = data.formData.categoryIds
            pageSize = PAGE_SIZE
            // The result handler compares curPage with 1 to choose between replacing and
            // appending, so curPage must still hold the requested page when the result arrives.
            currentPage = curPage
            sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            recommendTemplateId = data.formData.recommendTemplateId
        }
        mViewModel.goodsListLast(body, data.formData)
    }

    // 商品点击及各 LiveData 的观察回调
    companion object {

        private fun onLastProductClick(activity : DynamicActivity, adapter : BaseQuickAdapter<*, *>, view : View, position : Int)
        {
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            // position indexes adapter.data, whose items are cast to GoodsEntity.
            val goodsId = (adapter.data[position] as GoodsEntity).id
            intent.putExtra("enterPath", "装修页进入")
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("pageFrom", "recomennd_page")
            activity.startActivity(intent)
        }

        private fun onPageGeneralLoaded(activity : DynamicActivity, result : ApiResult<PageGeneralBean>)
        {
            if (result.code == 200 && result.data != null) {
                val generalBean = result.data!!
                generalBean.groupRes.orEmpty().let {
                    // Entries are appended to groupRes; nothing in this method clears it, so
                    // repeated loads add to what is already there.
                    activity.groupRes.addAll(it)
                }
                // The child config key joins the release-page id and page id with a hyphen, e.g.
                // id 12 and pageId 34 give "12-34".
                activity.mViewModel.homeChildConfig("${generalBean.releasePageDTO.id}-${generalBean.releasePageDTO.pageId}", generalBean.releasePageDTO.pageId)
            }
        }

        private fun onSkuEntityLoaded(activity : DynamicActivity, entity : GoodsEntity)
        {
            var dialogType = 1
            if (entity.isDistGroupon) {
                dialogType = 14
            }
            var goodsType = 0
            // borderType "2" or "3" wins over everything else, then itemType "4", then
            // distribution group-buy. Goods that are both itemType "4" and distribution group-buy
            // get 6, not 7.
            if (entity.borderType == "2" || entity.borderType == "3") {
                goodsType = 5
            } else if (entity.itemType == "4") {
                goodsType = 6
            } else if (entity.isDistGroupon) {
                goodsType = 7
            }
            activity. mSkuDialog = SkuDialog.newInstance(entity, SkuMap(LinkedHashMap()), false, dialogType)
            activity.mSkuDialog?.setOnSkuTodoClickListener(SkuTodoClickListener(activity, goodsType, entity))
            activity.mSkuDialog?.show(activity.supportFragmentManager, "SKU")
        }

        private fun onCouponUpdated(activity : DynamicActivity, entity : DynamicCouponEntity)
        {
            if (activity.couponMap[entity.key] != null) {
                val layout: LinearLayout = activity.couponMap[entity.key]!!
                activity.refreshCoupon(layout, entity)
            }
        }

        private fun onCartAdded(activity : DynamicActivity, result : ApiResult<*>)
        {
            if (result.code == 200) {
                // The SKU dialog closes on both success and failure; only success refreshes the
                // shopping cart through the event bus.
                activity.mSkuDialog?.dismiss()
                ToastUtils.showToast(activity, "加入购物车成功")
                EventBusUtil.post(RefreshShoppingCart(true))
            }
            else{
                activity.mSkuDialog?.dismiss()
                ToastUtils.showToast(activity, result.message)
            }
        }

        private fun onShareInfoLoaded(activity : DynamicActivity, thisApply : DynamicVM, mShareInfo : ShareInfoEntity)
        {
            activity.mShareInfo = mShareInfo
            // The share info is stored even without a QR code, but sharing only starts when one is
            // present.
            if (!TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                activity.share()
            } else {
                ToastUtil.showShortToast("分享二维码获取失败")
            }
        }

        private fun onOrderCommitted(activity : DynamicActivity, result : ApiResult<*>)
        {
            if (result.code == 200) {
                if (result.data != null) {
                    // commitBody must already be set when a successful result with data arrives.
                    val body = activity.commitBody!!
                    // Only sources 5, 6 and 7 pass through as the order type; any other source
                    // opens the order page with type 0.
                    val type = when (activity.commitBody!!.source) {
                        5 -> 5
                        6 -> 6
                        7 -> 7
                        else -> 0
                    }
                    PlaceOrderActivity.open(activity, body, type)
                }
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }

        private fun onUpgradePackage(activity : DynamicActivity, bean : UpgradePackageBean?)
        {
            // A null bean shows no dialog.
            if (bean == null) {
                return
            }
            val dialog = UpgradePkgDialog.newInstance(bean)
            dialog.setOnUpgradePkgGoodsTodoClickListener(UpgradePkgGoodsTodoClickListener(activity, bean))
            dialog.show(activity.supportFragmentManager, "DY_UPGRADE_PKG")
        }

        private fun onHomeConfigLoaded(activity : DynamicActivity, result : ApiResult<HomeConfig>)
        {
            // Any config response, success or not, stops the refresh spinner.
            if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
            when {
                result.code == 200 -> {
                    if (result.data != null) {
                        val data = result.data!!
                        if (data.componentData.isNotEmpty()) {
                            data.homePage = data.homePage ?: ReleasePageBean()
                            activity.addView(data.componentData,
                                data.pageName, true)
                        } else {
                            activity.lastAdapter.setNewData(null)
                            activity.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                        }
                    } else {
                        activity.lastAdapter.setNewData(null)
                        activity.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                    }
                }
                // Code 7005 shows the low-version empty view without clearing the list, unlike a
                // 200 response with no components.
                result.code == 7005 -> {
                    activity.lastAdapter.setEmptyView(R.layout.empty_low_version)
                }
                else -> {
                    activity.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                }
            }
        }

        private fun onPageKeyChanged(activity : DynamicActivity, pageKey : String)
        {
            // An empty key is ignored, so the previous pageKey stays and no request is sent.
            if (pageKey.isNotEmpty()) {
                activity.pageKey = pageKey
                activity.mViewModel.pageConfig(pageKey, pageKey)
            }
        }

        private fun onGroupResResult(activity : DynamicActivity, result : ApiResult<PageGeneralBean>?)
        {
            if (result != null) {
                val generalBean = result.data!!
                activity.groupRes.addAll(generalBean.groupRes.orEmpty())
            }
        }

        private fun onPageConfigLoaded(activity : DynamicActivity, config: HomeConfig?)
        {
            if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
            if (config == null) return
            // An empty pageColor keeps the current background. Color.parseColor throws
            // IllegalArgumentException for a non-empty string it cannot parse.
            if (config.pageColor.isNotEmpty()) {
                activity.findViewById<ConstraintLayout>(R.id.layout_dynamic_base).setBackgroundColor(Color.parseColor(config.pageColor))
            }
            // The top bar and slide controls are hidden whenever a page config is received.
            activity.findViewById<TopBar>(R.id.topBar).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_slide).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
            activity.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
            activity.pageName = config.pageName
            activity.addView(config.componentData, config.pageName)
        }

        private fun onRefreshFinished(activity : DynamicActivity, b1 : Boolean)
        {
            if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }

        private fun onFinishRequested(activity : DynamicActivity, shouldFinish : Boolean)
        {
            // false leaves the activity open and its result unchanged.
            if (shouldFinish) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }

        private fun onProductUpdated(activity : DynamicActivity, bean : ProductBean)
        {
            // A product update with no adapter registered under its key does nothing.
            activity.productMap[bean.key]?.setNewData(bean.data)
        }

        private fun onLastProductsLoaded(activity : DynamicActivity, list : MutableList<GoodsEntity>?)
        {
            // Results can arrive after the activity starts finishing; the views are left alone
            // then.
            if (activity.isFinishing) return
            activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            // A null or empty result ends paging. On page 1 it also clears items left from an
            // earlier load, so the empty state shows instead of stale goods.
            if (list == null || list.isEmpty()) {
                activity.lastAdapter.loadMoreEnd(true)
                activity.lastAdapter.loadMoreEnd(true)
                if (activity.curPage == 1) {
                    activity.lastAdapter.setNewData(null)
                }
            } else {
                // Page 1 replaces the list (first load or refresh); any later page appends to it.
                if (activity.curPage == 1) {
                    activity.lastAdapter.setNewData(list)
                } else {
                    activity.lastAdapter.addData(list)
                }
                // A page shorter than PAGE_SIZE is the last one: 7 items with PAGE_SIZE 10 ends
                // load-more, while exactly 10 keeps it open, so the next request may come back
                // empty and end paging in the branch above.
                if (list.size < activity.PAGE_SIZE) {
                    activity.lastAdapter.loadMoreEnd(true)
                } else {
                    activity.lastAdapter.loadMoreComplete()
                }
            }
        }
    }

}
